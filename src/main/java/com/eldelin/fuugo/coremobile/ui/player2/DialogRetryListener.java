/*
 * Dismiss callback for the timeout error dialog. Confirming does nothing; cancelling on a live
 * item opens the channel selector and removes the error dialog by its tag.
 */
package com.eldelin.fuugo.coremobile.ui.player2;

import com.eldelin.fuugo.core.ui.dialogs.DialogCallback2;
import com.eldelin.fuugo.coremobile.PlayerActivity2;

final class DialogRetryListener implements DialogCallback2 {
    final PrepareHandler listener;

    DialogRetryListener(PrepareHandler listener) {
        this.listener = listener;
    }

    @Override
    public final void onConfirm() {
    }

    @Override
    public final void onCancel() {

        if (listener.fragment.currentVideo.getStreamInfo().isLive()) {
            // Assumes the host activity is a PlayerActivity2; any other host throws
            // ClassCastException here.
            PlayerActivity2 activity = (PlayerActivity2) listener.fragment.getActivity();
            activity.onShowChannelSelectorClick(null);
            activity.dismissFragment("com.eldelin.fuugo.core.tag.error.dialog");
        }
    }
}
