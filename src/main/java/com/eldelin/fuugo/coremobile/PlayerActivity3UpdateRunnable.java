/*
 * When run, loads the activity's video list into the player fragment. If no fragment exists yet,
 * the run is skipped.
 */
package com.eldelin.fuugo.coremobile;

final class PlayerActivity3UpdateRunnable implements Runnable
{
    final PlayerActivity3 activity;

    PlayerActivity3UpdateRunnable(PlayerActivity3 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        if(activity.playerFragment == null)
        {
            return;
        }

        activity.playerFragment.loadVideos(activity.videos);
    }
}
