package com.eldelin.fuugo.utils;

/**
 * Fixed width and height pair.
 */
public final class Size {
    
    public final int width;
    public final int height;
    
    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
    
    @Override
    public String toString() {
        return "Size@" + width + "x" + height;
    }

    /**
     * Returns whether bw relative to tw is no larger than bh relative to th.
     */
    public static boolean fitsWithin(int bw, int bh, int tw, int th) {
        // A zero tw or th makes the division yield Infinity or NaN, not an exception.
        return (double) bw / (double) tw <= (double) bh / (double) th;
    }
    
}
