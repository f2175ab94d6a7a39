package com.eldelin.fuugo.core;

/**
 * Styleable attributes of the font views.
 */
public final class Attributes {
    /**
     * Fonts_font is an index into the Fonts array, used when reading the attribute from a
     * TypedArray.
     */
    public static final int[] Fonts = R.styleable.Fonts;
    public static final int Fonts_font = R.styleable.Fonts_font;
}
