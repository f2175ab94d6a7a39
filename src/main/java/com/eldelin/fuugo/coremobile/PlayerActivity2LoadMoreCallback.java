package com.eldelin.fuugo.coremobile;

import java.util.Vector;

import com.eldelin.fuugo.content.api.loader.ContentLoadListener;
import com.eldelin.fuugo.content.api.model.Category;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.coremobile.ui.player2.PlayerException;

/**
 * Receives the result of loading more items and adds them to the list and the player playlist.
 */
final class PlayerActivity2LoadMoreCallback implements ContentLoadListener
{
    final PlayerActivity2 activity;

    PlayerActivity2LoadMoreCallback(PlayerActivity2 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onContentChanged(ContentLoadListener manager, Content updated,
            boolean synchronization)
    {
        // Only category results carry new items; any other content update is ignored.
        if(!(updated instanceof Category))
        {
            return;
        }

        Category category = (Category)updated;

        new StringBuilder("onLoaded() - loading more finished: ")
                .append(category).append(", size: ")
                .append(category.q().size());

        Vector<Content> items = category.q();
        // Items are appended to the adapter before the playlist is rebuilt, so the list and the
        // player see the same set.
        activity.itemAdapter.addItems(items);

        // The list is refreshed on non-television devices only.
        if(!MobileApplication.isTelevision(activity))
        {
            activity.itemList.refresh();
        }

        try
        {
            // If the player rejects the new playlist, the exception is printed and the added list
            // items stay in place.
            activity.playlist = PlayerActivity2.access$5100(activity, items);
            activity.player.setPlaylist(activity.playlist);
        }
        catch (PlayerException exception)
        {
            exception.printStackTrace();
        }
    }
}
