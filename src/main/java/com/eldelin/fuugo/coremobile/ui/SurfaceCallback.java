/*
 * Ties the player's life to the view's surface: creating the surface stores the holder and tries
 * to open the video, a size change may start playback, and destroying it releases the player.
 */
package com.eldelin.fuugo.coremobile.ui;

import android.view.SurfaceHolder;

final class SurfaceCallback implements SurfaceHolder.Callback {
    final VideoPlayerView videoView;

    SurfaceCallback(VideoPlayerView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        videoView.surfaceWidth = w;
        videoView.surfaceHeight = h;
        boolean isValidState = videoView.targetState == VideoPlayerView.PLAYING;
        // Playback starts here only when the client wants it playing and the surface already
        // matches the video size, for example a 1280x720 video on a 1280x720 surface;
        // PreparedListener starts playback itself when the sizes already match at prepare time.
        boolean hasValidSize = videoView.videoWidth == w && videoView.videoHeight == h;
        if (videoView.mediaPlayer != null && isValidState && hasValidSize) {
            if (videoView.pendingSeekPosition != 0) {
                videoView.seekTo(videoView.pendingSeekPosition);
            }
            videoView.start();
        }
        if (videoView.eventListener != null) {
            videoView.eventListener.onDurationKnown(videoView.getDuration());
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        videoView.surfaceHolder = holder;
        // openVideo2 goes ahead only once both a URI and this holder are set, and only when the
        // view is not already opening.
        videoView.openVideo2();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        //After we return from this we can't use the surface any more.
        videoView.surfaceHolder = null;
        if (videoView.mediaController != null) {
            videoView.mediaController.hide();
        }
        videoView.resetPlayer(true);
    }
}
