/*
 * When run, moves focus in PlayerActivity2's item list to the content that findItemFor matches to
 * the media entry captured at construction.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.player.api.MediaItem;

final class PlayerActivity2FocusRunnable implements Runnable
{
    final PlayerActivity2 activity;
    final MediaItem entry;

    PlayerActivity2FocusRunnable(PlayerActivity2 activity,
                                 MediaItem entry)
    {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public final void run()
    {
        activity.itemList.setFocusToItem(PlayerActivity2.findItemFor(activity, entry));
    }
}
