/*
 * Updates the view's stored video size when the player reports a new nonzero size, then asks for a
 * fresh layout so onMeasure recomputes the player frame.
 */
package com.eldelin.fuugo.coremobile.ui;

import android.media.MediaPlayer;

final class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
    final VideoPlayerView videoView;

    VideoSizeChangedListener(VideoPlayerView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onVideoSizeChanged(final MediaPlayer mediaPlayer, final int width, final int height) {
        new StringBuilder("onVideoSizeChanged() - ").append(width).append(", ").append(height);
        // Zero sizes are skipped and the last known size is kept; onMeasure scales the frame only
        // when both dimensions are positive.
        if (width != 0 && height != 0) {
            videoView.videoWidth = mediaPlayer.getVideoWidth();
            videoView.videoHeight = mediaPlayer.getVideoHeight();
            videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
            videoView.requestLayout();
        }
    }
}
