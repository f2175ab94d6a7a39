/*
 * Declares named int identifier constants that other code reads as plain ints. Fields given a
 * literal at their declaration are compile-time constants, which the compiler copies into every
 * caller, so changing one needs those callers rebuilt. The six blank finals get their values once
 * in the static initializer and are read at run time, once Integers is initialized. The 38 fields
 * take each value from 2131623936 to 2131623973 exactly once.
 */
package com.eldelin.fuugo.coremobile;

/**
 * Final and holding only static fields, so it cannot be subclassed and carries no instance state.
 */
public final class Integers {
    public static final int abc_config_activityDefaultDur=2131623948;
    public static final int abc_config_activityShortDur=2131623949;
    public static final int abc_max_action_buttons=2131623936;
    /**
     * Blank final with no value here: Java requires the static block to assign it exactly once. It
     * is not a constant expression, so it cannot serve as a switch case label.
     */
    public static final int arg_dialog;
    public static final int arg_quick;
    public static final int arg_toast=2131623952;
    public static final int bitmap_aspect_ratio_height_v1=2131623953;
    public static final int bitmap_aspect_ratio_height_v2=2131623954;
    public static final int bitmap_aspect_ratio_height_v3=2131623955;
    public static final int bitmap_aspect_ratio_height_v4=2131623956;
    public static final int bitmap_aspect_ratio_height_v5=2131623957;
    public static final int bitmap_aspect_ratio_width_v1=2131623958;
    public static final int bitmap_aspect_ratio_width_v2=2131623959;
    public static final int bitmap_aspect_ratio_width_v3=2131623960;
    public static final int bitmap_aspect_ratio_width_v4=2131623961;
    public static final int bitmap_aspect_ratio_width_v5=2131623962;
    public static final int cancel_button_image_alpha=2131623963;
    public static final int cfg_exit_policy;
    public static final int cfg_no_internet_connection_dialog_delay_in_ms;
    public static final int gallery_unselected_alpha;
    public static final int google_play_services_version=2131623967;
    public static final int homescreen_load_timeout_in_ms=2131623968;
    public static final int mr_controller_volume_group_list_animation_duration_ms=2131623969;
    public static final int mr_controller_volume_group_list_fade_in_duration_ms=2131623970;
    public static final int mr_controller_volume_group_list_fade_out_duration_ms=2131623971;
    /**
     * Values do not follow the name order in this class. For example, enormous takes 2131623947,
     * just above pager_nro_of_rows at 2131623946, while large through very_small run from
     * 2131623937 to 2131623943.
     */
    public static final int nro_of_columns_enormous=2131623947;
    public static final int nro_of_columns_in_epg;
    public static final int nro_of_columns_large=2131623937;
    public static final int nro_of_columns_lilliputian=2131623938;
    public static final int nro_of_columns_medium=2131623939;
    public static final int nro_of_columns_molecular=2131623940;
    public static final int nro_of_columns_small=2131623941;
    public static final int nro_of_columns_tiny=2131623942;
    public static final int nro_of_columns_very_small=2131623943;
    public static final int pager_nro_of_columns_medium=2131623944;
    public static final int pager_nro_of_columns_small=2131623945;
    public static final int pager_nro_of_rows=2131623946;
    public static final int status_bar_notification_info_maxnum=2131623973;

    static {
        // Each assignment is an independent literal, so reordering these lines changes nothing.
        // Leaving one out, or assigning a field twice, fails compilation.
        cfg_exit_policy =2131623964;
        gallery_unselected_alpha =2131623966;
        arg_dialog =2131623950;
        arg_quick =2131623951;
        nro_of_columns_in_epg =2131623972;
        cfg_no_internet_connection_dialog_delay_in_ms =2131623965;
    }
}
