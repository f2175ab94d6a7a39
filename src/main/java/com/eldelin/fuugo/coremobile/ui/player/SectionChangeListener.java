/*
 * Selection listener for a PlayerFragment that looks up the video for the selected content,
 * reports it through the fragment's callback and then makes it the player control's current video.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.coremobile.ui.sections.MediaItemSelectionListener;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.player.api.MediaItem;

final class SectionChangeListener
    implements MediaItemSelectionListener
{
    final PlayerFragment presenter;

    SectionChangeListener( PlayerFragment playerfragment )
    {
        presenter = playerfragment;
    }

    @Override
    public final void onMediaItemSelected( Content d )
    {
        StringBuilder _lb = new StringBuilder("onSelected() - ");
        _lb.append(d)        ;
        // The same looked-up video goes to the callback first and then to setCurrentVideo.
        MediaItem video = presenter.findVideoByMediaItem2( d );
        presenter.callback.onVideoRequested( video );
        presenter.playerControl.setCurrentVideo( video );
    }
}
