package com.eldelin.fuugo.player.api;

/**
 * Told by a player when the playback it was handed starts and when it completes.
 */
public interface PlaybackCallback {
    /**
     * Each call refers to the playback the player was handed.
     */
    void onMediaPlaybackStarted();
    void onMediaPlaybackCompleted();
}
