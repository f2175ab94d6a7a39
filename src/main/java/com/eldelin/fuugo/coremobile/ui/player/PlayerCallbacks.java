/*
 * Player-control callback that routes each event from the controls back to its PlayerFragment. UI
 * requests go to the fragment's activity callback, and selections update the fragment's current
 * video and player control. Seeks and position changes go to the fragment. On a restricted stream
 * in fullscreen, these first pass through the host activity's age check via SeekAfterAgeCheck or
 * PlayAfterAgeCheck. Every seek or position change ends by clearing the fragment's pending-seek
 * flag.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.cast.ui.PlaybackSource;
import com.eldelin.fuugo.cast.ui.RemotePlayerControls;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.b.providers.SocialProvider;

final class PlayerCallbacks
    implements PlayerControlCallback
{
    final PlayerFragment presenter;

    PlayerCallbacks( PlayerFragment playerfragment )
    {
        presenter = playerfragment;
    }

    @Override
    public final void onCloseRequested()
    {
        presenter.hideControls();
        presenter.callback.setPlayerVisible(false);
    }

    @Override
    public final int getPlaybackPosition()
    {
        // The reported position is whatever PlayerFragment.getPlayerLayout returns.
        return presenter.getPlayerLayout();
    }

    @Override
    public final boolean isPlaying()
    {
        // The playing state is taken from PlayerFragment.isSeekBarEnabled.
        return presenter.isSeekBarEnabled();
    }

    @Override
    public final void onEpgButtonClick()
    {
        presenter.hideControls();
        presenter.callback.onEpgButtonClick();
    }

    @Override
    public final void onCurtainItemSelected( Content d )
    {
        PlayerFragment.showMediaItemInfoDialog( presenter, d );
    }

    @Override
    public final void onMediaItemSelected( Content d )
    {
        presenter.callback.openContent(d);
    }

    @Override
    public final void onMediaItemChosen( Content content )
    {
        // currentVideo is replaced first, so setCurrentVideo and onVideoSelected both receive the
        // newly looked-up video.
        presenter.currentVideo = presenter.findVideoByMediaItem2( content );
        presenter.playerControl.setCurrentVideo( presenter.currentVideo );
        presenter.onVideoSelected(presenter.currentVideo);
    }

    @Override
    public final void onSocialProviderSelected( SocialProvider socialprovider )
    {
        presenter.callback.loginWithProvider( socialprovider );
    }

    @Override
    public final void onPlayPause()
    {
        // A play/pause event is handled by calling the fragment's onRelease.
        presenter.onRelease();
    }

    @Override
    public final void onVideoSeekTo( MediaItem mediaitem, long l )
    {
        // The age gate applies only when the activity is a PlaybackHost and the current video's
        // stream is restricted; in that case currentVideo must be non-null.
        if((presenter.getActivity() instanceof PlaybackHost) && presenter.currentVideo.getStreamInfo().isRestricted())
        {
            PlaybackHost playbackhost = (PlaybackHost) presenter.getActivity();
            if(playbackhost.isInFullscreen())
            {
                // While pendingSeek is set the check is skipped; otherwise onSeek runs only from
                // SeekAfterAgeCheck on a pass. Example: a seek to 90000 on a restricted stream in
                // fullscreen sends (int) 90000 to checkAgeVerification and the full long to the
                // callback.
                if(!presenter.pendingSeek  )
                    playbackhost.checkAgeVerification( mediaitem, (int)l, new SeekAfterAgeCheck(this, mediaitem, l, playbackhost));
                else
                    presenter.onSeek( l );
            } else
            {
                presenter.onSeek( l );
            }
        } else
        {
            presenter.onSeek( l );
        }
        // This runs on every path, including right after a check has been requested, so clearing
        // the flag does not wait for the check's result.
        PlayerFragment.clearPendingSeek(presenter);
    }

    @Override
    public final void onTouchAreaSized( int i, int j )
    {
        // Params are replaced only when the width or height differs. A call with the current
        // 640x360 does nothing, while 1280x720 installs new FrameLayout params.
        if ( presenter.resizerView.getLayoutParams().width != i || presenter.resizerView.getLayoutParams().height != j )
        {
            android.widget.FrameLayout.LayoutParams layoutparams = new android.widget.FrameLayout.LayoutParams( i, j );
            presenter.resizerView.setLayoutParams( layoutparams );
        }
    }

    @Override
    public final void onShareFacebook( String s )
    {
        presenter.callback.openLink( s );
    }

    @Override
    public final void onShareText( String s )
    {
        presenter.callback.showToast( s );
    }

    @Override
    public final void onShareUrl( String s )
    {
        presenter.callback.showDialog( s );
    }

    @Override
    public final void onPlayClicked()
    {

        // Controls are hidden after play unless the activity is a RemotePlayerControls whose
        // source is REMOTE.
        if(!(presenter.getActivity() instanceof RemotePlayerControls) ||
                ((RemotePlayerControls)presenter.getActivity()).getSource() !=
            PlaybackSource.REMOTE)
        {
            presenter.hideControls();
        }
    }

    @Override
    public final void onVideoPositionChanged( MediaItem mediaitem, long l )
    {
        // Same gate as onVideoSeekTo, but a pass leads through PlayAfterAgeCheck to
        // presenter.onVideoPositionChanged instead of onSeek.
        if((presenter.getActivity() instanceof PlaybackHost) && presenter.currentVideo.getStreamInfo().isRestricted())
        {
            PlaybackHost playbackhost = (PlaybackHost) presenter.getActivity();
            if(playbackhost.isInFullscreen())
            {
                if(!presenter.pendingSeek  )
                    playbackhost.checkAgeVerification( mediaitem, (int)l, new PlayAfterAgeCheck(this, mediaitem, l, playbackhost));
                else
                    presenter.onVideoPositionChanged( mediaitem, l );
            } else
            {
                presenter.onVideoPositionChanged( mediaitem, l );
            }
        } else
        {
            presenter.onVideoPositionChanged( mediaitem, l );
        }
        PlayerFragment.clearPendingSeek(presenter);
    }
}
