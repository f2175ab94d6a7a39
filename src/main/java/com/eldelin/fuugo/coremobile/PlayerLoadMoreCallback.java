/*
 * Appends a loaded page of content to PlayerActivity's player. When the result is a Container, its
 * children are added to the player section's items, turned into videos and handed to the player
 * fragment as the changed list. Any other result type is ignored.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.coremobile.ui.player2.PlayerException;
import com.eldelin.fuugo.callbacks.ContentObserver;
import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import java.util.Vector;

final class PlayerLoadMoreCallback implements ContentObserver {
    final PlayerActivity activity;
    @Override
    public final void onContentChanged(final ContentObserver contentObserver, final Content result, final boolean oopsie) {
        if(result instanceof Container){
            Container container = (Container) result;
            new StringBuilder().append("onLoaded() - loading more finished: ").append(container).append(", size: ").append(container.getChildren().size());
            Vector<Content> contents = container.getChildren();

            // The items are appended before conversion; if createVideos throws a PlayerException,
            // the stack trace is printed and the items stay in the section without the player
            // being notified.
            activity.playerFragment.getSection().getItems().addAll(contents);
            // now create videos & call notify deeper.
            try {
                Vector videos = activity.createVideos(contents);
                this.activity.playerFragment.onVideoListChanged(videos);
            } catch (PlayerException ex) {
                ex.printStackTrace();
            }
        }
    }
    PlayerLoadMoreCallback(PlayerActivity activity) {
        this.activity = activity;
    }
}
