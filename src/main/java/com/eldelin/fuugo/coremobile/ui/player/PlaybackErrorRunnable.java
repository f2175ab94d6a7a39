/*
 * Runnable posted by CastPlayerFragment.onPlaybackFailed. It shows the status text through the
 * messenger, then passes the item, code and details to the activity's onPlaybackError.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.player.api.MediaItem;

final class PlaybackErrorRunnable implements Runnable {

    final CastPlayerFragment owner;
    final String message;
    final MediaItem video;
    final int errorCode;
    final String details;

    PlaybackErrorRunnable(CastPlayerFragment owner, String message, MediaItem video, int errorCode, String details) {

        this.owner = owner;
        this.message = message;
        this.video = video;
        this.errorCode = errorCode;
        this.details = details;
    }

    @Override
    public void run() {

        owner.messenger.onSearchStarted(message);
        this.owner.playerCallback.onPlaybackError(video, errorCode, details);
    }
}
