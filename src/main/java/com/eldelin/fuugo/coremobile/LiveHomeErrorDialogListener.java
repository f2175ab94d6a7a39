/*
 * Buttons of the authorization error dialog built by LiveHomeErrorDialogRunnable: both buttons
 * dismiss it, and accepting then asks the player to select a video again.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialogs.DialogCallback;
import com.eldelin.fuugo.core.ui.dialogs.SimpleDialog;

final class LiveHomeErrorDialogListener implements DialogCallback {
    final LiveHomeErrorDialogRunnable parent;
    final SimpleDialog dialog;
    @Override
    public final void onAccept() {
        dialog.dismiss();
        // The value passed as the id is the current video's priority.
        parent.activity.playerFragment.selectVideoById(parent.activity.currentVideo.getPriority());
    }
    @Override
    public final void onReject() {
        dialog.dismiss();
    }
    LiveHomeErrorDialogListener(LiveHomeErrorDialogRunnable parent, SimpleDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }
}
