/*
 * Re-exports the app's drawable resource ids, each copied from the R.drawable field of the same
 * name, so this package reaches icons, logos, backgrounds, selectors and shapes through
 * DrawableRes. Each constant holds only the id R assigns; the drawable itself is loaded from
 * Resources when a view needs it.
 */
package com.eldelin.fuugo.coremobile;

/**
 * Drawable resources of the app, under the names this package uses (the app's R under another name).
 */
public final class DrawableRes {
    public static final int background_mini_player_frame = R.drawable.background_mini_player_frame;
    public static final int background_player_control_video_selector = R.drawable.background_player_control_video_selector;
    public static final int catalog_genre_selector_background_drawable = R.drawable.catalog_genre_selector_background_drawable;
    public static final int default_background = R.drawable.default_background;
    public static final int icon_back = R.drawable.icon_back;
    /**
     * icon_epg and icon_epg_pressed are two separate ids, and the same goes for the info, rss,
     * share, stats and twitter pairs; nothing here links the plain id to its pressed id, so code
     * that wants the pressed look must pick the second id itself.
     */
    public static final int icon_epg = R.drawable.icon_epg;
    public static final int icon_epg_pressed = R.drawable.icon_epg_pressed;
    public static final int icon_info = R.drawable.icon_info;
    public static final int icon_info_pressed = R.drawable.icon_info_pressed;
    public static final int icon_magnifying_glass = R.drawable.icon_magnifying_glass;
    public static final int icon_maximize = R.drawable.icon_maximize;
    public static final int icon_minimize = R.drawable.icon_minimize;
    public static final int icon_pause = R.drawable.icon_pause;
    public static final int icon_play = R.drawable.icon_play;
    public static final int icon_ppv_event = R.drawable.icon_ppv_event;
    public static final int icon_rss = R.drawable.icon_rss;
    public static final int icon_rss_pressed = R.drawable.icon_rss_pressed;
    public static final int icon_share = R.drawable.icon_share;
    public static final int icon_share_pressed = R.drawable.icon_share_pressed;
    public static final int icon_stats = R.drawable.icon_stats;
    public static final int icon_stats_pressed = R.drawable.icon_stats_pressed;
    public static final int logo_twitter = R.drawable.logo_twitter;
    public static final int logo_twitter_pressed = R.drawable.logo_twitter_pressed;
    public static final int selector_button_action_bar = R.drawable.selector_button_action_bar;
    public static final int selector_button_iconized = R.drawable.selector_button_iconized;
    public static final int selector_channel = R.drawable.selector_channel;
    public static final int selector_channel_hack = R.drawable.selector_channel_hack;
    public static final int selector_media_item_gallery = R.drawable.selector_media_item_gallery;
    public static final int shape_button_iconized_pressed = R.drawable.shape_button_iconized_pressed;
    /**
     * The marked and unmarked indicator shapes are separate ids, so an indicator changes its look
     * by being given one id or the other.
     */
    public static final int shape_indicator_marked = R.drawable.shape_indicator_marked;
    public static final int shape_indicator_unmarked = R.drawable.shape_indicator_unmarked;
    /**
     * Focused, idle and pressed looks of a media item are three separate ids.
     */
    public static final int shape_media_item_focused = R.drawable.shape_media_item_focused;
    public static final int shape_media_item_idle = R.drawable.shape_media_item_idle;
    public static final int shape_media_item_pressed = R.drawable.shape_media_item_pressed;
}
