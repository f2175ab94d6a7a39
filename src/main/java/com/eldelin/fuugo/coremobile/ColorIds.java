package com.eldelin.fuugo.coremobile;

/**
 * Colour resources of the app, under the names this package uses (the app's R under another name).
 */
public final class ColorIds {
    /**
     * These are colour resource ids, not colour values. Resolve them through Resources before use.
     */
    public static final int background_activity = R.color.background_activity;
    public static final int catalog_genre_selector_text_activation_color = R.color.catalog_genre_selector_text_activation_color;
    public static final int core_text_primary_color = R.color.core_text_primary_color;
    public static final int selector_media_item_focused = R.color.selector_media_item_focused;
}
