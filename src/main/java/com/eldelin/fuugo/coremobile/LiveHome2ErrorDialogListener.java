/*
 * Buttons of the authorization error dialog built by LiveHome2ErrorDialogRunnable: both buttons
 * dismiss it, and accepting then asks the player to select a video again.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialogs.DialogCallback;
import com.eldelin.fuugo.core.ui.dialogs.SimpleDialog;

final class LiveHome2ErrorDialogListener implements DialogCallback {
    final LiveHome2ErrorDialogRunnable parent;
    final SimpleDialog dialog;
    @Override
    public final void onAccept() {
        dialog.dismiss();
        // The value passed as the id is the selected video's priority.
        parent.activity.playerFragment.selectVideoById(parent.activity.selectedVideo.getPriority());
    }
    @Override
    public final void onReject() {
        dialog.dismiss();
    }
    LiveHome2ErrorDialogListener(LiveHome2ErrorDialogRunnable parent, SimpleDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }
}
