/*
 * Runs on the fragment's handler after a playback failure: it shows the message through the
 * fragment's messenger, then reports the item, code and reason to the fragment's callback.
 */
package com.eldelin.fuugo.coremobile.ui.player2;

import com.eldelin.fuugo.player.api.MediaItem;

final class ToastAndPlayRunnable implements Runnable {
    final CastPlayerFragment fragment;
    final String             message;
    final MediaItem          item;
    final int                errorCode;
    final String             reason;


    ToastAndPlayRunnable(CastPlayerFragment aFragment, String aMessage, MediaItem anItem,
                         int anErrorCode, String aReason) {
        fragment = aFragment;
        message = aMessage;
        item = anItem;
        errorCode = anErrorCode;
        reason = aReason;
    }

    @Override
    public final void run() {
        // Show error
        fragment.messenger.onSearchStarted(message);
        // Reported after the message is shown, on the same thread.
        fragment.callback.onPlaybackError(item, errorCode, reason);
    }

}
