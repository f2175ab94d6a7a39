/*
 * Listener told when a stream is ready to play from a position, or when playback of an item
 * failed.
 */
package com.eldelin.fuugo.player.api;

import android.net.Uri;

public interface PlayerCallback {
    
    void onStreamReady(MediaItem item, Uri mediaUri, long position, PlaybackCallback callback);
    
    void onPlaybackFailed(MediaItem item, int type, String reason, String message);
    
    @Deprecated
    boolean isActive();

}
