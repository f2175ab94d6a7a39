/*
 * Click handler that forwards every EPG button press to the player control's listener.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.view.View;

final class EpgButtonListener implements View.OnClickListener {
    final PlayerControl control;

    EpgButtonListener(PlayerControl playerControl) {
        this.control = playerControl;
    }

    @Override
    public final void onClick(View view) {
        control.playerListener.onEpgButtonClick();
    }
}
