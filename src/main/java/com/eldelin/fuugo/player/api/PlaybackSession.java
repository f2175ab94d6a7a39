/*
 * Session that owns a set of media items and a controller; start takes a context and a
 * ProviderStateListener, more listeners can be added, isStarting and isStarted report its state,
 * and release ends it.
 */
package com.eldelin.fuugo.player.api;

import android.content.Context;
import android.util.Pair;

import java.util.Set;

public interface PlaybackSession {
    
    Set<MediaItem> getItems();

    PlaybackController getController();

    Pair<String, String> getSourceInfo();

    void updateAuthorizationToken(MediaItem item);
    
    void start(Context context, ProviderStateListener listener);
    
    boolean isStarting();
    
    boolean isStarted();
    
    String getId();
    
    @Deprecated String getName();

    void release();

    void addListener(ProviderStateListener listener);

    long getHardExpireTime(String path);

}
