/*
 * Media item whose title and subtitle text can come from a pluggable formatter; it also reports a
 * host.
 */
package com.eldelin.fuugo.player.api;

public interface PlayableMediaItem extends MediaItem {
    
    void setFormatter(MetadataFormatter formatter);
    
    String getTitleText();
    
    String getSubtitle();
    
    String getHost();

}
