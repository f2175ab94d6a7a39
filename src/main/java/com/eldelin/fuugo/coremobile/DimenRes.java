/*
 * Re-exports the app's dimension resource ids, each copied from the R.dimen field of the same
 * name.
 */
package com.eldelin.fuugo.coremobile;

/**
 * Dimension resources of the app, under the names this package uses (the app's R under another name).
 */
public final class DimenRes {
    /**
     * Each constant is an id; the size comes from Resources, for example getDimensionPixelSize,
     * which converts to pixels for the screen's density, so one id can give different pixel counts
     * on different devices.
     */
    public static final int button_min_width = R.dimen.button_min_width;
    public static final int curtain_width = R.dimen.curtain_width;
    public static final int dialog_large_height = R.dimen.dialog_large_height;
    public static final int dialog_large_width = R.dimen.dialog_large_width;
    public static final int font_small = R.dimen.font_small;
    public static final int indicator_height = R.dimen.indicator_height;
    public static final int mini_epg_width = R.dimen.mini_epg_width;
    public static final int padding_section_horizontal = R.dimen.padding_section_horizontal;
    public static final int padding_section_vertical = R.dimen.padding_section_vertical;
    public static final int spacer_media_item_horizontal = R.dimen.spacer_media_item_horizontal;
    public static final int spacer_medium = R.dimen.spacer_medium;
    public static final int spacer_pager = R.dimen.spacer_pager;
    public static final int spacer_section_vertical = R.dimen.spacer_section_vertical;
    public static final int spacer_small = R.dimen.spacer_small;
    public static final int spacer_very_large = R.dimen.spacer_very_large;
}
