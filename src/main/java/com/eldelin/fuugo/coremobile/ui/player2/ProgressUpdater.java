/*
 * Task that runs once a second and copies the player's position to the seek bar. It skips the copy
 * while the player is not playing, while the user is interacting or while the bar is being
 * tracked, but reposts itself in every case.
 */
package com.eldelin.fuugo.coremobile.ui.player2;

final class ProgressUpdater implements Runnable
{

    final PlayerController controller;

    ProgressUpdater(PlayerController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void run()
    {
        if (controller.listener.isPlaying() && !controller.isUserInteracting() && !controller.tracking)
        {
            int pos = controller.listener.getPosition();
            controller.seekBar.setProgress(pos);
        }
        controller.handler.postDelayed(this, 1000L);
    }
}
