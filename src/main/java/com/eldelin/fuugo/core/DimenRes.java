/*
 * Names the R.dimen ids for dialog sizes, spacers, paddings, page margins and the focus border of
 * media items. The values come from the Resources at run time and follow the device's density.
 */
package com.eldelin.fuugo.core;

/**
 * Dimension resources of the dialogs and the item grids.
 */
public final class DimenRes {
    /**
     * Two dialog sizes, normal and large, each given as a width and height pair.
     */
    public static final int dialog_width = R.dimen.dialog_width;
    public static final int dialog_height = R.dimen.dialog_height;
    public static final int dialog_large_width = R.dimen.dialog_large_width;
    public static final int dialog_large_height = R.dimen.dialog_large_height;
    /**
     * Spacing and padding around media items and sections of the grids.
     */
    public static final int spacer_small = R.dimen.spacer_small;
    public static final int spacer_medium = R.dimen.spacer_medium;
    public static final int spacer_media_item_horizontal = R.dimen.spacer_media_item_horizontal;
    public static final int spacer_media_item_vertical = R.dimen.spacer_media_item_vertical;
    public static final int padding_section_horizontal = R.dimen.padding_section_horizontal;
    public static final int page_margin_horizontal = R.dimen.page_margin_horizontal;
    public static final int media_item_focus_border_width = R.dimen.media_item_focus_border_width;
}
