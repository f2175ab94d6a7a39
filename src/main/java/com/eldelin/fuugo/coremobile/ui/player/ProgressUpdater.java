/*
 * Self-rescheduling task that moves the seek bar to the listener's playback position while
 * playing.
 */
package com.eldelin.fuugo.coremobile.ui.player;

final class ProgressUpdater implements Runnable {
    final PlayerControl control;

    private ProgressUpdater(PlayerControl playerControl) {
        this.control = playerControl;
    }

    ProgressUpdater(PlayerControl playerControl, byte unused) {
        this(playerControl);
    }

    @Override
    public final void run() {
        // The update is skipped while the seek bar is focused or being tracked, so it does not
        // fight user input.
        if (control.playerListener.isPlaying() && !control.isSeekBarFocused() && !control.tracking) {
            int position = control.playerListener.getPlaybackPosition();
            control.seekBar.setProgress(position);
        }
        // The task reposts itself every 1000 ms whether or not it updated.
        control.handler.postDelayed(this, 1000);
    }
}
