/*
 * Play/pause toggle: tells the listener to toggle playback, then flips the control's own paused
 * flag, so that flag follows clicks rather than player state.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.view.View;

final class PlayerControlToggleListener implements View.OnClickListener {
    final PlayerControl control;

    PlayerControlToggleListener(PlayerControl playerControl) {
        control = playerControl;
    }

    @Override
    public final void onClick(View view) {
        control.playerListener.onPlayPause();
        PlayerControl.setPausedState(control, !control.paused);
    }
}
