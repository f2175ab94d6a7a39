/*
 * Serializable strategy that builds title and subtitle strings from a playable item.
 */
package com.eldelin.fuugo.player.api;

import java.io.Serializable;

public interface MetadataFormatter extends Serializable {
    
    String formatTitle(PlayableMediaItem item);
    
    String formatSubtitle(PlayableMediaItem item);
    
}
