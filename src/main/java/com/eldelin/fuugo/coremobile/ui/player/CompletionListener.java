/*
 * Completion handler for the native player. It tells the optional callback that playback finished,
 * then moves to the next item unless the current one is a live stream.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.media.MediaPlayer;

import com.eldelin.fuugo.player.api.PlaybackCallback;

final class CompletionListener implements MediaPlayer.OnCompletionListener {

    final NativePlayerFragment fragment;
    final PlaybackCallback callback;

    CompletionListener(NativePlayerFragment fragment, PlaybackCallback callback) {

        this.fragment = fragment;
        this.callback = callback;
    }

    public void onCompletion(MediaPlayer mp) {

        if (this.callback != null) {
            this.callback.onMediaPlaybackCompleted();
        }

        // Reads the fragment's currentVideo at completion time, so it must be non-null by then.
        if (!this.fragment.currentVideo.getStreamInfo().isLive()) {
            this.fragment.playNext();
        }

    }
}
