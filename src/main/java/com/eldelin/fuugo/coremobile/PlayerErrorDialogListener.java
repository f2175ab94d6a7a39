/*
 * Buttons of the authorization error dialog built by PlayerErrorDialogRunnable: both buttons
 * dismiss it, and accepting then asks the player to select a video again.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialogs.DialogCallback;
import com.eldelin.fuugo.core.ui.dialogs.SimpleDialog;

final class PlayerErrorDialogListener implements DialogCallback {
    final PlayerErrorDialogRunnable parent;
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
    PlayerErrorDialogListener(PlayerErrorDialogRunnable parent, SimpleDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }
}
