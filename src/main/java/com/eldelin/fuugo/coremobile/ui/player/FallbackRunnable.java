/*
 * Winds down a failed native playback. It swaps in an error listener that swallows further player
 * errors and cancels the pending timeout. It then shows the message, reports the error for the
 * video and marks the stream settled.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.player.api.MediaItem;

final class FallbackRunnable implements Runnable {

    final NativePlayerFragment fragment;
    final String message;
    final MediaItem video;
    final int errorCode;
    final String details;

    FallbackRunnable(NativePlayerFragment fragment, String message, MediaItem video, int errorCode, String details) {

        this.fragment = fragment;
        this.message = message;
        this.video = video;
        this.errorCode = errorCode;
        this.details = details;
    }

    @Override
    public void run() {
        // Installed first, so later player errors for this stream are consumed instead of reaching
        // the regular error handler.
        this.fragment.videoView.setOnErrorListener(new IgnoreErrorListener(this));
        this.fragment.cancelTimeout();
        this.fragment.messenger.onSearchStarted(message);
        this.fragment.reportError(video, errorCode, details);
        this.fragment.onStreamSettled();
    }
}
