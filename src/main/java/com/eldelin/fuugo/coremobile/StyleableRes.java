package com.eldelin.fuugo.coremobile;

/**
 * Styleable attribute sets and their indexes of the app, under the names this package uses (the app's R under another name).
 */
public final class StyleableRes {
    /**
     * SectionLayout_supportsDecorations is an index into the TypedArray from
     * obtainStyledAttributes with SectionLayout.
     */
    public static final int[] SectionLayout = R.styleable.SectionLayout;
    public static final int SectionLayout_supportsDecorations = R.styleable.SectionLayout_supportsDecorations;
}
