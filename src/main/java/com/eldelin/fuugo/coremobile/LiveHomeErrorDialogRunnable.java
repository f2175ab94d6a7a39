/*
 * Builds and shows the unable-to-play dialog for LiveHomeActivity from two string resources, with
 * size 0. It wires in a LiveHomeErrorDialogListener holding this runnable, to reach the activity,
 * and the dialog, to dismiss it.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialogs.DialogRequest;
import com.eldelin.fuugo.core.ui.dialogs.SimpleDialog;

final class LiveHomeErrorDialogRunnable implements Runnable {
    final LiveHomeActivity activity;
    public final void run() {
        DialogRequest dialogRequest = new DialogRequest();
        dialogRequest.header = activity.getResources().getString(ResString.unable_to_play);
        dialogRequest.body = activity.getResources().getString(ResString.authorization_required_title);
        dialogRequest.size = 0;
        final SimpleDialog simpleDialog = dialogRequest.createDialog();
        simpleDialog.setCallback(new LiveHomeErrorDialogListener(this, simpleDialog));
        // Shown through the activity's support fragment manager under the shared simple dialog
        // tag.
        simpleDialog.show(activity.getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog");
    }
    LiveHomeErrorDialogRunnable(LiveHomeActivity activity) {
        this.activity = activity;
    }
}
