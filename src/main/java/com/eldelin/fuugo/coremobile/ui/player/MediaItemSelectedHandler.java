/*
 * Gallery selection handler for PlayerFragment2 that maps the selected content to an index in the
 * fragment's video list and makes that video current. It then notifies the callback, passes the id
 * list and index to the player control, and binds the program info view.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.coremobile.ui.sections.MediaItemSelectionListener;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.player.api.MediaItem;

final class MediaItemSelectedHandler implements MediaItemSelectionListener
{
    final PlayerFragment2 fragment;

    MediaItemSelectedHandler( PlayerFragment2 fragment1 )
    {
        fragment = fragment1;
    }

    @Override
    public final void onMediaItemSelected( Content d )
    {
        // findVideoIndex compares the content id with each video's priority and returns -1 when
        // none match; the guard also drops selections made before a player control exists.
        int i = fragment.findVideoIndex( d.getId() );
        if ( fragment.playerControl != null && i >= 0 )
        {
            // A manual selection clears the flag that onVideoListChanged set, so a later l() call
            // does not move on to the next video.
            fragment.pendingSeek = false;
            fragment.currentVideo = fragment.videos.get( i );
            fragment.callback.onVideoRequested( fragment.currentVideo );
            fragment.playerControl.a( fragment.videoIds, i, 0 );
            MediaItem video = fragment.findVideoByMediaItem( d );
            fragment.videoInfoView.bindProgramInfo( video );
        }
    }
}
