/*
 * Click handler that builds a share URL for the item selected in the fullscreen selector. It hands
 * that URL to the listener's URL share callback.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.view.View;

import com.eldelin.fuugo.core.utils.ShareHelper;

final class StartOverButtonListener implements View.OnClickListener {
    final PlayerControl control;

    StartOverButtonListener(PlayerControl playerControl) {
        this.control = playerControl;
    }

    @Override
    public final void onClick(View view) {
        control.playerListener.onShareUrl(ShareHelper.getShareUrl(control.getContext(), control.fullscreenSelector.getSelectedMediaItem()));
    }
}
