/*
 * Runs on the fragment's handler after onPlaybackFailed. It swaps in a listener that only clears
 * the preparing flag, ends preparation, announces the message through the messenger, then passes
 * the item, code and reason to handlePlaybackError.
 */
package com.eldelin.fuugo.coremobile.ui.player2;

import com.eldelin.fuugo.player.api.MediaItem;

final class ErrorReporter implements Runnable {

    final MediaPlayerFragment fragment;
    private final String message;
    private final int errorCode;
    private final String reason;
    private final MediaItem item;

    ErrorReporter(MediaPlayerFragment fragment, String message, MediaItem item, int code, String extra)
    {
        this.fragment = fragment;
        this.message = message;
        this.item = item;
        this.errorCode = code;
        this.reason = extra;
    }

    @Override
    public final void run()
    {
        // Installed before handlePlaybackError, so player errors raised from here on skip
        // ErrorListener's restart and reporting.
        fragment.videoView.setOnErrorListener(new ErrorResetListener(this));
        fragment.preparing = false;
        fragment.messenger.onSearchStarted(message);
        fragment.handlePlaybackError(item, errorCode, reason);
    }
}
