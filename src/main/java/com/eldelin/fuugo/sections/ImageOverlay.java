/*
 * Immutable holder of one overlay section's layout values, all set once by the constructor and
 * read through public final fields.
 */
package com.eldelin.fuugo.sections;

/**
 * Layout rules of an overlay section: the section's aspect ratio, and the image and info boxes in
 * percent of the section's size.
 */
public final class ImageOverlay {
    /**
     * These two give the width-to-height ratio of the section, for example 16 and 9.
     */
    public final int aspectRatioWidth;
    public final int aspectRatioHeight;
    /**
     * Each box is an x, y, width and height in percent of the section, so an imageW of 50 spans
     * half the section's width.
     */
    public final int imageX;
    public final int imageY;
    public final int imageW;
    public final int imageH;
    public final int infoX;
    public final int infoY;
    public final int infoW;
    public final int infoH;
    /**
     * Flags for whether the info box shows the title and the description.
     */
    public final boolean titleVisible;
    public final boolean descriptionVisible;
    public final String backgroundUrl;

    public ImageOverlay(int aspectRatioWidth, int aspectRatioHeight, int imageX, int imageY, int imageW, int imageH,
            int infoX, int infoY, int infoW, int infoH, boolean titleVisible, boolean descriptionVisible,
            String backgroundUrl) {
        this.aspectRatioWidth = aspectRatioWidth;
        this.aspectRatioHeight = aspectRatioHeight;
        this.imageX = imageX;
        this.imageY = imageY;
        this.imageW = imageW;
        this.imageH = imageH;
        this.infoX = infoX;
        this.infoY = infoY;
        this.infoW = infoW;
        this.infoH = infoH;
        this.titleVisible = titleVisible;
        this.descriptionVisible = descriptionVisible;
        this.backgroundUrl = backgroundUrl;
    }
}
