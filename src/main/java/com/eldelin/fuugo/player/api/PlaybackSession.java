package com.eldelin.fuugo.player.api;

import android.content.Context;
import android.util.Pair;

import java.util.Set;

/**
 * A connection to a media provider, holding its items, controller and listeners.
 */
public interface PlaybackSession {
    
    Set<MediaItem> getItems();

    PlaybackController getController();

    Pair<String, String> getSourceInfo();

    void addItem(MediaItem item);
    
    /**
     * Starts the session; the listener is told through onReady when it is ready.
     */
    void init(Context context, ProviderStateListener listener);
    
    boolean isReady();
    
    boolean isConnected();
    
    String getId();
    
    @Deprecated String getName();

    void release();

    void addListener(ProviderStateListener listener);

    long getFileSize(String path);

}
