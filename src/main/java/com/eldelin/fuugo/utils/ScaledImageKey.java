package com.eldelin.fuugo.utils;

/**
 * A scaled size and the cache key naming it.
 */
public final class ScaledImageKey {
    public final int width;
    public final int height;
    public final String key;

    public ScaledImageKey(int width, int height, String key) {
        this.width = width;
        this.height = height;
        this.key = key;
    }

    @Override
    public String toString() {
        // Shows only the key, not the size.
        return "ScaledImageKey@" + key;
    }
}
