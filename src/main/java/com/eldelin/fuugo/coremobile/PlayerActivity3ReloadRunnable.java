/*
 * When run, clears PlayerActivity3's loadBlocked flag and then plays the current video in the
 * player fragment, so the block is lifted before the replay.
 */
package com.eldelin.fuugo.coremobile;

final class PlayerActivity3ReloadRunnable implements Runnable
{
    final PlayerActivity3 activity;

    PlayerActivity3ReloadRunnable(PlayerActivity3 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.loadBlocked = false;
        activity.playerFragment.play(activity.currentVideo);
    }
}
