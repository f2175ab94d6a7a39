/*
 * Forwards a media item chosen in the curtain straight to the player control's listener, with no
 * filtering or state change.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.model.Content;

final class CurtainMediaItemListener implements MediaItemCallback {
    final PlayerControl control;

    CurtainMediaItemListener(PlayerControl playerControl) {
        this.control = playerControl;
    }

    @Override
    public void onMediaItemChosen(Content item) {
        control.playerListener.onMediaItemChosen(item);
    }
}
