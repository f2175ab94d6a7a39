/*
 * Re-exports the app's boolean resource ids, each copied from the R.bool field of the same name,
 * so features can be switched on or off through resource values.
 */
package com.eldelin.fuugo.coremobile;

/**
 * Boolean settings of the app, under the names this package uses (the app's R under another name).
 */
public final class BoolRes {
    /**
     * These are ids, not flags: the value must be read with Resources.getBoolean, as
     * PlayerActivity2 does with cfg_clickable_epg_enabled.
     */
    public static final int cfg_catalog_underline_genre_selector_text = R.bool.cfg_catalog_underline_genre_selector_text;
    public static final int cfg_chromecast_enabled = R.bool.cfg_chromecast_enabled;
    public static final int cfg_clickable_epg_enabled = R.bool.cfg_clickable_epg_enabled;
    public static final int cfg_iab_verify_test_enabled = R.bool.cfg_iab_verify_test_enabled;
    public static final int cfg_push_notifications_enabled = R.bool.cfg_push_notifications_enabled;
    public static final int cfg_search_enabled = R.bool.cfg_search_enabled;
    public static final int cfg_sharing_enabled = R.bool.cfg_sharing_enabled;
    public static final int cfg_shop_enabled = R.bool.cfg_shop_enabled;
    public static final int cfg_show_program_image_in_epg = R.bool.cfg_show_program_image_in_epg;
    public static final int cfg_smart_memory_enabled = R.bool.cfg_smart_memory_enabled;
    public static final int cfg_subscription_block_enabled = R.bool.cfg_subscription_block_enabled;
}
