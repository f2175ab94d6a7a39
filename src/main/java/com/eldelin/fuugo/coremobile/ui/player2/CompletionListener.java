/*
 * Reacts to the end of a stream in two steps: it first notifies the optional per-playback
 * callback, then tells the fragment's own callback that playback completed. The second step runs
 * only when the current item's stream info is not live.
 */
package com.eldelin.fuugo.coremobile.ui.player2;

import android.media.MediaPlayer;

import com.eldelin.fuugo.player.api.PlaybackCallback;

final class CompletionListener implements MediaPlayer.OnCompletionListener {

    final MediaPlayerFragment fragment;

    final PlaybackCallback callback;

    CompletionListener(MediaPlayerFragment fragment, PlaybackCallback callback)
    {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public final void onCompletion(MediaPlayer mp)
    {
        if (callback != null)
        {
            callback.onMediaPlaybackCompleted();
        }
        if (!fragment.currentVideo.getStreamInfo().isLive()) {
            fragment.callback.onPlaybackCompleted();
        }
    }
}
