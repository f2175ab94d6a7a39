/*
 * Computes the size an image takes when scaled to target aspect ratio tw:th so that it fills one
 * side of a bw by bh box. It returns that size with a key string built from the URL, size and
 * ratio. tw and th must be nonzero.
 */
package com.eldelin.fuugo.utils;

public final class ImageScaler {

    public static boolean fitsWithin(int bw, int bh, int tw, int th) {
        return (double) bw / (double) tw <= (double) bh / (double) th;
    }

    public static ScaledImageKey scaleToBox(String imageUrl, int bw, int bh, int tw, int th) {
        // box is narrower than the target ratio -> fit to width
        if ((double) bw / (double) tw < (double) bh / (double) th) {
            // For example, a 300x400 box at 16:9 gives 18.75 < 44.4, so width 300 and height
            // ceil(168.75) = 169; the scaled side never exceeds the box.
            return scaleToWidth(imageUrl, bw, tw, th);
        } else {
            // Equal ratios land here; for example, an 800x200 box at 16:9 gives width ceil(355.6)
            // = 356 and height 200.
            return scaleToHeight(imageUrl, bh, tw, th);
        }
    }

    public static ScaledImageKey scaleToWidth(String imageUrl, int bw, int tw, int th) {
        int width = bw;
        int height = (int) Math.ceil((double) bw / ((double) tw / (double) th));
        String key = imageUrl + "_" + width + "x" + height + "_" + tw + ":" + th;
        return new ScaledImageKey(width, height, key);
    }

    public static ScaledImageKey scaleToHeight(String imageUrl, int bh, int tw, int th) {
        int width = (int) Math.ceil((double) bh * ((double) tw / (double) th));
        int height = bh;
        String key = imageUrl + "_" + width + "x" + height + "_" + tw + ":" + th;
        return new ScaledImageKey(width, height, key);
    }

}
