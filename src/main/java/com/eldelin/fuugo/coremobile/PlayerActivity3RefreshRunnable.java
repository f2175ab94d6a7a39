/*
 * When run, tells the player fragment that PlayerActivity3's current video changed, reading
 * currentVideo at run time rather than when posted.
 */
package com.eldelin.fuugo.coremobile;

final class PlayerActivity3RefreshRunnable implements Runnable
{
    final PlayerActivity3 activity;

    PlayerActivity3RefreshRunnable(PlayerActivity3 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.playerFragment.onVideoChanged(activity.currentVideo);
    }
}
