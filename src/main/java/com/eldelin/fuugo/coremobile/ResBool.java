package com.eldelin.fuugo.coremobile;

/**
 * Boolean settings of the app, under the names this package uses (the app's R under another name).
 */
public final class ResBool {
    /**
     * These hold resource ids, not the flags; read a flag with getResources().getBoolean(id).
     */
    public static final int cfg_shop_enabled = R.bool.cfg_shop_enabled;
    public static final int cfg_show_csm_in_browser_option = R.bool.cfg_show_csm_in_browser_option;
    public static final int cfg_show_development_homescreen_category = R.bool.cfg_show_development_homescreen_category;
    public static final int cfg_show_disclaimer = R.bool.cfg_show_disclaimer;
    public static final int cfg_show_homescreen_id_category = R.bool.cfg_show_homescreen_id_category;
    public static final int cfg_verbose_build_info = R.bool.cfg_verbose_build_info;
}
