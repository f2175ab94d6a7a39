/*
 * Age-check result handler created by PlayerCallbacks.onVideoSeekTo. It keeps the video, the
 * position and the host. When the check passes, it performs the seek on the PlayerFragment;
 * otherwise it reports the restriction to the host.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.core.subscription.AgeCheckCallback;
import com.eldelin.fuugo.player.api.MediaItem;

final class SeekAfterAgeCheck
    implements AgeCheckCallback
{
    final PlayerCallbacks parent;
    final MediaItem video;
    final long position;
    final PlaybackHost activity;

    SeekAfterAgeCheck( PlayerCallbacks playercallbacks, MediaItem mediaitem, long l, PlaybackHost playbackhost )
    {
        parent = playercallbacks;
        video = mediaitem;
        position = l;
        activity = playbackhost;
    }

    @Override
    public final void onResult( AuthorizationState authorizationstate )
    {
        // Any state other than AGE_VERIFICATION_PASS goes to onPlaybackRestricted with the same
        // video and the full long position, not only an explicit failure.
        if(authorizationstate == AuthorizationState.AGE_VERIFICATION_PASS)
        {
            parent.presenter.onSeek( position );
        } else
        {
            activity.onPlaybackRestricted( authorizationstate, video, position );
        }
    }
}
