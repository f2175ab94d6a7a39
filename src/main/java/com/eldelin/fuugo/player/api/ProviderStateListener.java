/*
 * Callbacks that receive a PlaybackSession when it is ready, reports an error message, or changes
 * its connection flag.
 */
package com.eldelin.fuugo.player.api;

public interface ProviderStateListener {
    
    void onReady(PlaybackSession session);
    
    void onErrorMessage(PlaybackSession session, String message);
    
    void onFlagChanged(PlaybackSession session, boolean connected);

}
