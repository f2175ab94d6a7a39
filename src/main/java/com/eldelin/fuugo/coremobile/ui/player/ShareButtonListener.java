/*
 * Click handler that builds share text for the item selected in the fullscreen selector. It hands
 * that text to the listener's Facebook share callback.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.view.View;

import com.eldelin.fuugo.core.utils.ShareHelper;

final class ShareButtonListener implements View.OnClickListener {
    final PlayerControl control;

    ShareButtonListener(PlayerControl playerControl) {
        this.control = playerControl;
    }

    @Override
    public final void onClick(View view) {
        control.playerListener.onShareFacebook(ShareHelper.getShareText(control.getContext(), control.fullscreenSelector.getSelectedMediaItem()));
    }
}
