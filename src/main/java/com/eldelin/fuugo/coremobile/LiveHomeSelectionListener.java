/*
 * Reacts to a media item chosen on the live home screen by switching the player fragment to that
 * item.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.cast.ui.CastState;
import com.eldelin.fuugo.cast.ui.PlaybackSource;
import com.eldelin.fuugo.coremobile.ui.sections.MediaItemSelectionListener;
import com.eldelin.fuugo.model.Content;

final class LiveHomeSelectionListener implements MediaItemSelectionListener
{
    final LiveHomeActivity activity;

    
    LiveHomeSelectionListener(LiveHomeActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public final void onMediaItemSelected(final Content content)
    {
        new StringBuilder().append("onSelected() - ").append(content);        
        // Only when the source is REMOTE and the cast state is CONNECTED are release and
        // statusSuppressed applied before the switch.
        if (activity.getSource() == PlaybackSource.REMOTE && activity.getSourceType() == CastState.CONNECTED) {
            activity.release();
            activity.statusSuppressed = true;
        }
        // currentVideo is set before selectVideoById, so the activity's record names the video the
        // fragment is asked to play.
        activity.currentVideo = activity.findVideoByMediaItem(content);
        activity.playerFragment.selectVideoById(content.getId());
    }

}
