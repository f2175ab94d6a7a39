/*
 * Declares named int identifier constants for layout entries, which other code reads as plain
 * ints. Fields initialized at their declaration are compile-time constants inlined into callers,
 * so changing one needs the callers rebuilt. The many blank finals are assigned exactly once in
 * the static initializer. They are read at run time, so a first access to one triggers
 * initialization of Layouts. Across the whole class the values rise strictly in declaration order,
 * from 2130968576 up to 2130968742.
 */
package com.eldelin.fuugo.coremobile;

public final class Layouts {
    /**
     * Blank final set in the static block. At 2130968576 it holds the lowest value in the class.
     */
    public static final int ab_actionview_text;
    public static final int abc_action_bar_title_item=2130968577;
    public static final int abc_action_bar_up_container=2130968578;
    public static final int abc_action_bar_view_list_nav_layout=2130968579;
    public static final int abc_action_menu_item_layout=2130968580;
    public static final int abc_action_menu_layout=2130968581;
    public static final int abc_action_mode_bar=2130968582;
    public static final int abc_action_mode_close_item_material=2130968583;
    public static final int abc_activity_chooser_view=2130968584;
    public static final int abc_activity_chooser_view_list_item=2130968585;
    public static final int abc_alert_dialog_button_bar_material=2130968586;
    public static final int abc_alert_dialog_material=2130968587;
    public static final int abc_dialog_title_material=2130968588;
    public static final int abc_expanded_menu_layout=2130968589;
    public static final int abc_list_menu_item_checkbox=2130968590;
    public static final int abc_list_menu_item_icon=2130968591;
    public static final int abc_list_menu_item_layout=2130968592;
    public static final int abc_list_menu_item_radio=2130968593;
    public static final int abc_popup_menu_item_layout=2130968594;
    public static final int abc_screen_content_include=2130968595;
    public static final int abc_screen_simple=2130968596;
    public static final int abc_screen_simple_overlay_action_mode=2130968597;
    public static final int abc_screen_toolbar=2130968598;
    public static final int abc_search_dropdown_item_icons_2line=2130968599;
    public static final int abc_search_view=2130968600;
    public static final int abc_select_dialog_material=2130968601;
    /**
     * activity_auth through activity_youtube_player take the contiguous run 2130968602 to
     * 2130968619 in declaration order. Of these, only activity_native_login gets its literal at
     * the declaration; the rest are assigned in the static block.
     */
    public static final int activity_auth;
    public static final int activity_catalog;
    public static final int activity_episodic_picker;
    public static final int activity_home;
    public static final int activity_live_home;
    public static final int activity_movie;
    public static final int activity_native_login=2130968608;
    public static final int activity_player2;
    public static final int activity_player3;
    public static final int activity_product;
    public static final int activity_search;
    public static final int activity_shop;
    public static final int activity_splash;
    public static final int activity_tv_catalog_page;
    public static final int activity_tv_launcher;
    public static final int activity_tv_player;
    public static final int activity_webview;
    public static final int activity_youtube_player;
    public static final int adapter_epg;
    /**
     * The alt suffixes are ordered as text, not as numbers. alt_1 is 2130968621, alt_10 through
     * alt_13 take 2130968622 to 2130968625, and alt_15 takes 2130968626, all before alt_2 gets
     * 2130968627. No alt_14 field exists in this class.
     */
    public static final int adapter_media_item_alt_1;
    public static final int adapter_media_item_alt_10;
    public static final int adapter_media_item_alt_11;
    public static final int adapter_media_item_alt_12;
    public static final int adapter_media_item_alt_13;
    public static final int adapter_media_item_alt_15;
    public static final int adapter_media_item_alt_2;
    public static final int adapter_media_item_alt_3;
    public static final int adapter_media_item_alt_4;
    public static final int adapter_media_item_alt_5;
    public static final int adapter_media_item_alt_6;
    public static final int adapter_media_item_alt_7;
    public static final int adapter_media_item_alt_8;
    public static final int adapter_media_item_alt_9;
    /**
     * The box and masked entries continue the run after alt_9 (2130968634), with 2130968635 and
     * 2130968636.
     */
    public static final int adapter_media_item_box;
    public static final int adapter_media_item_masked;
    public static final int adapter_product_badge;
    public static final int adapter_separator;
    public static final int adapter_text;
    public static final int adapter_tv;
    public static final int badge_page;
    public static final int button_settings;
    public static final int button_tab_normal;
    /**
     * Given its literal here, so unlike the surrounding blank finals it is a compile-time constant
     * and can be used as a switch case label.
     */
    public static final int cast_activity=2130968644;
    public static final int channel_browsing_view=2130968645;
    /**
     * Jumps to 2130968650 from channel_browsing_view at 2130968645. No field in this class holds
     * 2130968646 through 2130968649.
     */
    public static final int comment_view=2130968650;
    public static final int custom_action_bar=2130968651;
    public static final int custom_checkbox_preference=2130968652;
    public static final int custom_media_route_controller_controls_dialog=2130968653;
    public static final int custom_notification=2130968654;
    public static final int debug_view;
    public static final int dialog_channel_selector;
    public static final int dialog_channel_selector2;
    public static final int dialog_error=2130968658;
    public static final int dialog_horizontal_epg;
    public static final int dialog_input=2130968660;
    public static final int dialog_login=2130968661;
    public static final int dialog_media_item_info;
    public static final int dialog_mini_epg;
    public static final int dialog_simple=2130968664;
    public static final int dialog_video_selector;
    public static final int drawer_list_item=2130968666;
    /**
     * The five epg_ fields take 2130968667 to 2130968671 in declaration order. All five are blank
     * finals, so each needs its own assignment in the static block.
     */
    public static final int epg_column_header;
    public static final int epg_mini;
    public static final int epg_page;
    public static final int epg_root;
    public static final int epg_row;
    public static final int fragment_article;
    public static final int fragment_cast_player;
    public static final int fragment_cast_remote_player=2130968674;
    public static final int fragment_channel_jumping_badge;
    public static final int fragment_csm_login=2130968676;
    public static final int fragment_csm_registration=2130968677;
    /**
     * At 2130968678, directly followed by fragment_media_player at 2130968680. No field here takes
     * 2130968679.
     */
    public static final int fragment_grid_layout;
    public static final int fragment_media_player;
    public static final int fragment_media_player2;
    public static final int fragment_media_player_tv;
    public static final int fragment_native_player;
    public static final int fragment_native_player_list_selector;
    public static final int fragment_product;
    public static final int fragment_section=2130968686;
    public static final int fragment_tweet;
    public static final int fragment_webview;
    public static final int fragment_youtube_android_api_player;
    /**
     * Resumes at 2130968696 after fragment_youtube_android_api_player at 2130968689. The values in
     * between are not used by any field in this class.
     */
    public static final int mini_controller=2130968696;
    public static final int mr_chooser_dialog=2130968697;
    public static final int mr_chooser_list_item=2130968698;
    public static final int mr_controller_material_dialog_b=2130968699;
    public static final int mr_controller_volume_item=2130968700;
    public static final int mr_playback_control=2130968701;
    public static final int mr_volume_control=2130968702;
    /**
     * Starts at 2130968706, three above mr_volume_control at 2130968702. From here through
     * player_control_tv every field is initialized at its declaration.
     */
    public static final int notification_media_action=2130968706;
    public static final int notification_media_cancel_action=2130968707;
    public static final int notification_template_big_media=2130968708;
    public static final int notification_template_big_media_narrow=2130968709;
    public static final int notification_template_lines=2130968710;
    public static final int notification_template_media=2130968711;
    public static final int notification_template_part_chronometer=2130968712;
    public static final int notification_template_part_time=2130968713;
    public static final int page_layout=2130968714;
    public static final int playback_controls=2130968715;
    public static final int player_control=2130968716;
    public static final int player_control1=2130968717;
    public static final int player_control2=2130968718;
    public static final int player_control_list=2130968719;
    public static final int player_control_tv=2130968720;
    /**
     * The six section_ fields are blank finals covering 2130968721 to 2130968726. Their
     * assignments are scattered through the static block rather than grouped together.
     */
    public static final int section_ad_table;
    public static final int section_flipper;
    public static final int section_gallery;
    public static final int section_media_item_table;
    public static final int section_view_pager;
    public static final int section_webview;
    public static final int select_dialog_item_material=2130968727;
    public static final int select_dialog_multichoice_material=2130968728;
    public static final int select_dialog_singlechoice_material=2130968729;
    public static final int separator_vertical=2130968730;
    public static final int spacer_horizontal=2130968731;
    public static final int spacer_vertical=2130968732;
    public static final int support_simple_spinner_dropdown_item=2130968733;
    public static final int tablerow_empty_view;
    public static final int tablerow_placeholder;
    public static final int text_epg_date_indicator;
    public static final int tv_info_view=2130968737;
    public static final int twitter_view;
    public static final int video_info_view;
    public static final int video_selector_gallery=2130968740;
    public static final int video_selector_list=2130968741;
    /**
     * Holds the highest value in the class, 2130968742, assigned in the static block.
     */
    public static final int web_curtain_view;

    static {
        // Assigns every blank final declared above, each exactly once. The statements follow no
        // particular order, and that is harmless because each right-hand side is a literal that
        // depends on no other field. Dropping a line leaves its field unassigned, and repeating a
        // target assigns a final twice; the compiler rejects both. When adding a blank-final
        // field, add its assignment here too.
        section_media_item_table =2130968724;
        fragment_webview =2130968688;
        fragment_channel_jumping_badge =2130968675;
        dialog_horizontal_epg =2130968659;
        activity_shop =2130968613;
        section_view_pager =2130968725;
        section_gallery =2130968723;
        adapter_media_item_alt_7 =2130968632;
        tablerow_placeholder =2130968735;
        text_epg_date_indicator =2130968736;
        section_ad_table =2130968721;
        fragment_youtube_android_api_player =2130968689;
        web_curtain_view =2130968742;
        adapter_product_badge =2130968637;
        fragment_tweet =2130968687;
        section_webview =2130968726;
        adapter_separator=2130968638;
        // The spacing around the equals sign varies between these lines and has no effect on the
        // assigned values.
        fragment_media_player = 2130968680;
        fragment_media_player_tv = 2130968682;
        adapter_epg = 2130968620;
        dialog_mini_epg = 2130968663;
        epg_column_header = 2130968667;
        video_info_view = 2130968739;
        epg_root = 2130968670;
        section_flipper = 2130968722;
        epg_row = 2130968671;
        adapter_text=2130968639;
        dialog_media_item_info = 2130968662;
        debug_view = 2130968655;
        activity_tv_launcher = 2130968616;
        activity_tv_player = 2130968617;
        adapter_media_item_box = 2130968635;
        epg_mini = 2130968668;
        epg_page = 2130968669;
        adapter_tv=2130968640;
        adapter_media_item_alt_1 = 2130968621;
        adapter_media_item_alt_2 = 2130968627;
        adapter_media_item_alt_3 = 2130968628;
        adapter_media_item_alt_4 = 2130968629;
        adapter_media_item_alt_5 = 2130968630;
        activity_tv_catalog_page = 2130968615;
        adapter_media_item_alt_8 = 2130968633;
        adapter_media_item_alt_9 = 2130968634;
        adapter_media_item_alt_10 = 2130968622;
        adapter_media_item_alt_12 = 2130968624;
        adapter_media_item_alt_13 = 2130968625;
        fragment_media_player2=2130968681;
        dialog_video_selector = 2130968665;
        tablerow_empty_view = 2130968734;
        fragment_cast_player = 2130968673;
        fragment_native_player_list_selector = 2130968684;
        fragment_native_player=2130968683;
        fragment_article=2130968672;
        activity_webview = 2130968618;
        badge_page = 2130968641;
        adapter_media_item_masked = 2130968636;
        button_tab_normal = 2130968643;
        dialog_channel_selector=2130968656;
        fragment_product = 2130968685;
        dialog_channel_selector2=2130968657;
        activity_product = 2130968611;
        button_settings = 2130968642;
        fragment_grid_layout = 2130968678;
        ab_actionview_text = 2130968576;
        activity_search = 2130968612;
        activity_auth = 2130968602;
        activity_catalog = 2130968603;
        adapter_media_item_alt_6 = 2130968631;
        activity_player2=2130968609;
        activity_episodic_picker = 2130968604;
        activity_splash=2130968614;
        activity_live_home = 2130968606;
        activity_home = 2130968605;
        activity_movie = 2130968607;
        activity_player3 = 2130968610;
        activity_youtube_player = 2130968619;
        adapter_media_item_alt_11 = 2130968623;
        twitter_view = 2130968738;
        // Last assignment in the block. Once the block completes, all blank finals in Layouts hold
        // their values for any caller.
        adapter_media_item_alt_15 = 2130968626;
    }
}
