/*
 * Contract for a remote player: load a stream for an item at a start position, read position and
 * duration, then release it.
 */
package com.eldelin.fuugo.cast.ui;

import android.net.Uri;

import com.eldelin.fuugo.player.api.MediaItem;

public interface RemotePlayerControls {

    void loadStream(MediaItem mediaItem, Uri streamUrl, int position);

    int getPosition();

    int getDuration();

    void release();

    @Deprecated
    PlaybackSource getSource();

    @Deprecated
    int getSourceType();
    
}
