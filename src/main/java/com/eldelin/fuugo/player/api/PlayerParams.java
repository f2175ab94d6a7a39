/*
 * Serializable, mutable playback settings that a QualityUrl can carry; fields start at zero or
 * false, with NATIVE seeking.
 */
package com.eldelin.fuugo.player.api;

import java.io.Serializable;

public final class PlayerParams implements Serializable {
    
    public long duration = 0;
    public SeekMode seekMode = SeekMode.NATIVE;
    public boolean isLive = false;
    public boolean prefetch = false;
    
    private int retryCount = 0;
    
    @Override
    public String toString() {
        // Only seek mode and duration appear in the text.
        return "PlayerParam@seek="+seekMode+", duration="+duration;
    }

}
