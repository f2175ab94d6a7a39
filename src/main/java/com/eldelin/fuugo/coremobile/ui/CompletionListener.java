package com.eldelin.fuugo.coremobile.ui;

import android.media.MediaPlayer;

/**
 * End of the stream: the controller is hidden, then the external completion listener is told.
 */
final class CompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoPlayerView videoView;

    CompletionListener(VideoPlayerView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onCompletion(final MediaPlayer mediaPlayer) {
        // Either listener may be null; a null one is skipped.
        if (videoView.mediaController != null) {
            videoView.mediaController.hide();
        }
        if (videoView.externalCompletionListener != null) {
            // Passes videoView.mediaPlayer, not the player handed to this callback.
            videoView.externalCompletionListener.onCompletion(videoView.mediaPlayer);
        }
    }
}
