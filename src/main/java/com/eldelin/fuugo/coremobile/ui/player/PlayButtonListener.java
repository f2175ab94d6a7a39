/*
 * Click handler that reports each press to the player control's listener as a play click.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.view.View;

final class PlayButtonListener implements View.OnClickListener {
    final PlayerControl control;

    PlayButtonListener(PlayerControl playerControl) {
        this.control = playerControl;
    }

    @Override
    public final void onClick(View view) {
        control.playerListener.onPlayClicked();
    }
}
