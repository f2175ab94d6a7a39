package com.eldelin.fuugo.coremobile.ui;

import android.media.MediaPlayer;

final class PreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoPlayerView videoView;

    PreparedListener(VideoPlayerView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onPrepared(final MediaPlayer mediaPlayer) {
        // Cancels the open timeout.
        videoView.handler.removeCallbacksAndMessages(null);
        videoView.playerState = VideoPlayerView.PREPARED;
        // Volume is set to full on every prepare.
        videoView.setVolume(100);
        // a release was requested while the video was opening: release the player instead of using it.
        if (!videoView.releasePending) {
            if (videoView.preparedCallback != null) {
                videoView.preparedCallback.onPrepared(videoView.mediaPlayer);
            }

            if (videoView.mediaController != null) {
                videoView.mediaController.setEnabled(true);
            }

            videoView.videoWidth = mediaPlayer.getVideoWidth();
            videoView.videoHeight = mediaPlayer.getVideoHeight();
            final int seekToPosition = videoView.pendingSeekPosition;
            // PREPARED is already set, so seekTo sends the position to the player instead of
            // storing it again.
            if (seekToPosition != 0) {
                videoView.seekTo(seekToPosition);
            }
            if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
                videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
                // If the surface already has the video size, playback starts here; otherwise
                // SurfaceCallback.surfaceChanged starts it once the surface reports the video size.
                if (videoView.surfaceWidth == videoView.videoWidth
                        && videoView.surfaceHeight == videoView.videoHeight) {
                    if (videoView.targetState == VideoPlayerView.PLAYING) {
                        videoView.start();
                        if (videoView.mediaController != null) {
                            videoView.mediaController.show();
                        }
                    } else if (!videoView.isPlaying() && (seekToPosition != 0 || videoView.getCurrentPosition() > 0)) {
                        if (videoView.mediaController != null) {
                            //Show for sure the media controller.
                            videoView.mediaController.show(0);
                        }
                    }
                } else {
                    // When the sizes differ, playback waits for the surface to report the video size.
                }
            }
        } else {
            // playerState is no longer OPENING, so release now frees the player.
            videoView.release();
        }
    }
}
