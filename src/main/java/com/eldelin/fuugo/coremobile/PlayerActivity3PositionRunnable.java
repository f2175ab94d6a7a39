/*
 * When run, seeks PlayerActivity3's player fragment to the position held by the parent status
 * callback.
 */
package com.eldelin.fuugo.coremobile;

final class PlayerActivity3PositionRunnable implements Runnable
{
    final PlayerActivity3PositionStatusCallback parent;

    PlayerActivity3PositionRunnable(PlayerActivity3PositionStatusCallback parent)
    {
        this.parent = parent;
    }

    @Override
    public final void run()
    {
        parent.activity.playerFragment.seekTo(parent.position);
    }
}
