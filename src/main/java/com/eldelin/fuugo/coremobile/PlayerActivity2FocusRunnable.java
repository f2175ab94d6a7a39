package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.playback.model.PlaybackEntry;

/**
 * Posted job that moves list focus to the content of one playback entry.
 */
final class PlayerActivity2FocusRunnable implements Runnable
{
    final PlayerActivity2 activity;
    final PlaybackEntry entry;

    PlayerActivity2FocusRunnable(PlayerActivity2 activity,
                                 PlaybackEntry entry)
    {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public final void run()
    {
        // The entry is mapped to its content first, because the list focuses by content.
        activity.itemList.setFocusToItem(PlayerActivity2.access$4600(activity, entry));
    }
}
