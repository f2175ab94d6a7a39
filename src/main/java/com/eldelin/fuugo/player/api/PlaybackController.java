/*
 * Queue-style controller: items are set in bulk, appended or inserted at an index, and player
 * callbacks are registered and removed as listeners.
 */
package com.eldelin.fuugo.player.api;

import java.util.Vector;

public interface PlaybackController {
    
    String getTitle();
    
    String getRange(int startIndex, int availableCount);
    
    void enqueue(MediaItem mediaItem);
    
    void enqueueAt(MediaItem mediaItem, long index);
    
    void setListener(PlayerCallback listener);

    void removeListener(PlayerCallback listener);
    
    void setItems(Vector<MediaItem> mediaItems);
}
