/*
 * Holds int constants used as layout resource ids, such as fragment_login, which
 * FacebookLoginFragment passes to LayoutInflater.inflate. The values have to equal the ids in the
 * app's compiled resources, because inflate looks a layout up by that number alone. A mismatch
 * inflates another layout or fails to find one.
 */
package com.eldelin.fuugo.b.facebook;

public final class Layouts {
    public static final int abc_action_bar_title_item = 0x7f040001;
    public static final int abc_action_bar_up_container = 0x7f040002;
    public static final int abc_action_bar_view_list_nav_layout = 0x7f040003;
    public static final int abc_action_menu_item_layout = 0x7f040004;
    public static final int abc_action_menu_layout = 0x7f040005;
    public static final int abc_action_mode_bar = 0x7f040006;
    public static final int abc_action_mode_close_item_material = 0x7f040007;
    public static final int abc_activity_chooser_view = 0x7f040008;
    public static final int abc_activity_chooser_view_list_item = 0x7f040009;
    public static final int abc_alert_dialog_button_bar_material = 0x7f04000a;
    public static final int abc_alert_dialog_material = 0x7f04000b;
    public static final int abc_dialog_title_material = 0x7f04000c;
    public static final int abc_expanded_menu_layout = 0x7f04000d;
    public static final int abc_list_menu_item_checkbox = 0x7f04000e;
    public static final int abc_list_menu_item_icon = 0x7f04000f;
    public static final int abc_list_menu_item_layout = 0x7f040010;
    public static final int abc_list_menu_item_radio = 0x7f040011;
    public static final int abc_popup_menu_item_layout = 0x7f040012;

    public static final int abc_screen_content_include = 0x7f040013;

    public static final int abc_screen_simple = 0x7f040014;

    public static final int abc_screen_simple_overlay_action_mode = 0x7f040015;
    public static final int abc_screen_toolbar = 0x7f040016;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f040017;
    public static final int abc_search_view = 0x7f040018;
    public static final int abc_select_dialog_material = 0x7f040019;
    public static final int com_facebook_activity_layout = 0x7f040046;
    public static final int com_facebook_device_auth_dialog_fragment = 0x7f040047;
    public static final int com_facebook_login_fragment = 0x7f040048;
    public static final int com_facebook_tooltip_bubble = 0x7f040049;
    /**
     * Read by FacebookLoginFragment.onCreateView, which then looks up Ids.login_button in the
     * inflated view and casts it to LoginButton. The layout under this id must therefore contain a
     * LoginButton with that id; a missing view leads to a NullPointerException on the next call,
     * and a view of another type throws ClassCastException.
     */
    public static final int fragment_login = 0x7f040067;
    public static final int messenger_button_send_blue_large = 0x7f040072;

    public static final int messenger_button_send_blue_round = 0x7f040073;

    public static final int messenger_button_send_blue_small = 0x7f040074;

    public static final int messenger_button_send_white_large = 0x7f040075;
    public static final int messenger_button_send_white_round = 0x7f040076;
    public static final int messenger_button_send_white_small = 0x7f040077;
    public static final int notification_media_action = 0x7f040082;
    public static final int notification_media_cancel_action = 0x7f040083;
    public static final int notification_template_big_media = 0x7f040084;

    public static final int notification_template_big_media_narrow = 0x7f040085;

    public static final int notification_template_lines = 0x7f040086;
    public static final int notification_template_media = 0x7f040087;
    public static final int notification_template_part_chronometer = 0x7f040088;
    public static final int notification_template_part_time = 0x7f040089;
    public static final int select_dialog_item_material = 0x7f040097;
    public static final int select_dialog_multichoice_material = 0x7f040098;
    public static final int select_dialog_singlechoice_material = 0x7f040099;
    public static final int support_simple_spinner_dropdown_item = 0x7f04009d;
}
