/*
 * Handles the end of a load-more request in PlayerActivity2. The children of the returned
 * Container are appended to the item adapter, and the list is refreshed except on television
 * devices. The player is then re-initialised with a playlist built from those children.
 */
package com.eldelin.fuugo.coremobile;

import java.util.Vector;

import com.eldelin.fuugo.callbacks.ContentObserver;
import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.coremobile.ui.player2.PlayerException;

final class PlayerActivity2LoadMoreCallback implements ContentObserver
{
    final PlayerActivity2 activity;

    PlayerActivity2LoadMoreCallback(PlayerActivity2 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onContentChanged(ContentObserver manager, Content updated,
            boolean synchronization)
    {
        // Updates that are not a Container carry no children and are ignored.
        if(!(updated instanceof Container))
        {
            return;
        }

        Container category = (Container)updated;

        new StringBuilder("onLoaded() - loading more finished: ")
                .append(category).append(", size: ")
                .append(category.getChildren().size());

        Vector<Content> items = category.getChildren();
        activity.itemAdapter.getItems().addAll(items);

        if(!MobileApplication.isTelevision(activity))
        {
            activity.itemList.updateItems();
        }

        try
        {
            // The playlist holds only the newly loaded children, not the whole adapter list. If
            // createPlaylist throws, activity.playlist keeps its old value; if init throws, the
            // new playlist is already stored.
            activity.playlist = PlayerActivity2.createPlaylist(activity, items);
            activity.player.init(activity.controller, activity.playlist);
        }
        catch (PlayerException exception)
        {
            exception.printStackTrace();
        }
    }
}
