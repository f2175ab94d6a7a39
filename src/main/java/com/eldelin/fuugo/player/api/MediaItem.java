/*
 * Serializable description of a playable item: title, image URL, stream info, and its quality URLs
 * with one default.
 */
package com.eldelin.fuugo.player.api;

import java.io.Serializable;
import java.util.Vector;

public interface MediaItem extends Serializable {

    @Deprecated int getPriority();

    String getTitle();

    void setTitle(String title);

    String getImageUrl();

    StreamInfo getStreamInfo();
    
    QualityUrl getDefaultQuality();

    Vector<QualityUrl> getQualities();

}
