package com.eldelin.fuugo.player.api;

import java.io.Serializable;

/**
 * Older description of a stream; MediaItem still returns it from getStreamInfo.
 */
@Deprecated
public interface StreamInfo extends Serializable {

    boolean isLive();
    
    String getMimeType();

    String getCodec();

    String getUrl();

    String getLabel();

    /** Whether the content carries an age limit, so that playing or seeking it needs an age check. */
    boolean isRestricted();

}
