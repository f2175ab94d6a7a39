/*
 * Click handler that builds share text from the media item currently selected in the fullscreen
 * selector. It passes that text to the player control's listener as text to share.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.view.View;

import com.eldelin.fuugo.core.utils.ShareHelper;

final class InfoButtonListener implements View.OnClickListener {
    final PlayerControl control;

    InfoButtonListener(PlayerControl playerControl) {
        this.control = playerControl;
    }

    @Override
    public final void onClick(View view) {
        control.playerListener.onShareText(ShareHelper.getShareText(control.getContext(), control.fullscreenSelector.getSelectedMediaItem()));
    }
}
