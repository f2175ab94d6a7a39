/*
 * Moves the video view into its error state when the media player reports a failure, then passes
 * the error on to any listener the client registered.
 */
package com.eldelin.fuugo.coremobile.ui;

import android.media.MediaPlayer;

final class ErrorListener implements MediaPlayer.OnErrorListener {
    final VideoPlayerView videoView;

    ErrorListener(VideoPlayerView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
        new StringBuilder("onError() - ").append(what).append(",").append(extra);

        // Clearing all handler messages also cancels the prepare timeout that OpenVideoTask posts.
        videoView.handler.removeCallbacksAndMessages(null);
        videoView.playerState = VideoPlayerView.ERROR;
        videoView.targetState = VideoPlayerView.ERROR;

        if (videoView.mediaController != null) {
            videoView.mediaController.hide();
        }

        // The method returns true whether or not the client listener handles the error, so the
        // player is always told it was handled.
        if (videoView.externalErrorListener != null) {
            if (videoView.externalErrorListener.onError(videoView.mediaPlayer, what, extra)) {
                return true;
            }
        }
        return true;
    }
}
