/*
 * Copies each buffering percentage the media player reports into the view's bufferPercentage,
 * which getBufferPercentage hands to the media controller while a player exists.
 */
package com.eldelin.fuugo.coremobile.ui;

import android.media.MediaPlayer;

final class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
    final VideoPlayerView videoView;

    BufferingUpdateListener(VideoPlayerView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onBufferingUpdate(final MediaPlayer mediaPlayer, int percent) {
        videoView.bufferPercentage = percent;
    }
}
