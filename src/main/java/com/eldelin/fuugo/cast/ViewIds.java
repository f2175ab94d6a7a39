/*
 * Integer view identifiers that PlayerFragment passes to findViewById when it collects the player
 * overlay in onActivityCreated. Each value has to equal the id of the matching view in the
 * inflated layout. If it does not, findViewById returns null and the later calls on that field
 * fail. Apart from cover_image, every field is initialized with a constant expression, so it is a
 * compile-time constant that other classes copy at compile time and that can serve as a switch
 * case label. Changing a value therefore means recompiling every class that reads it.
 */
package com.eldelin.fuugo.cast;

public final class ViewIds {

    public static final int action0 = 2131755380;

    public static final int action_bar = 2131755098;

    public static final int action_bar_activity_content = 2131755008;

    public static final int action_bar_container = 2131755097;

    public static final int action_bar_root = 2131755093;

    public static final int action_bar_spinner = 2131755009;

    public static final int action_bar_subtitle = 2131755067;

    public static final int action_bar_title = 2131755066;

    public static final int action_context_bar = 2131755099;

    public static final int action_divider = 2131755384;

    public static final int action_menu_divider = 2131755010;

    public static final int action_menu_presenter = 2131755011;

    public static final int action_mode_bar = 2131755095;

    public static final int action_mode_bar_stub = 2131755094;

    public static final int action_mode_close_button = 2131755068;

    public static final int activity_chooser_view_content = 2131755069;

    public static final int alertTitle = 2131755081;

    public static final int always = 2131755039;

    public static final int beginning = 2131755034;

    public static final int buttonPanel = 2131755076;

    public static final int cancel_action = 2131755381;

    public static final int checkbox = 2131755090;

    public static final int chronometer = 2131755387;

    public static final int collapseActionView = 2131755040;

    public static final int contentPanel = 2131755082;

    /**
     * Declared as a blank final and given its value in the static initializer, so it is not a
     * compile-time constant. Readers fetch it at run time, and it cannot appear as a switch case
     * label.
     */
    public static final int cover_image;

    public static final int custom = 2131755088;

    public static final int customPanel = 2131755087;

    public static final int decor_content_parent = 2131755096;

    public static final int default_activity_button = 2131755072;

    public static final int disableHome = 2131755021;

    public static final int edit_query = 2131755100;

    public static final int end = 2131755035;

    public static final int end_padder = 2131755392;

    public static final int expand_activities_button = 2131755070;

    public static final int expanded_menu = 2131755089;

    public static final int home = 2131755013;

    public static final int homeAsUp = 2131755022;

    public static final int icon = 2131755074;

    public static final int ifRoom = 2131755041;

    public static final int image = 2131755071;

    public static final int info = 2131755391;

    public static final int line1 = 2131755385;

    public static final int line3 = 2131755389;

    public static final int listMode = 2131755018;

    public static final int list_item = 2131755073;

    public static final int media_actions = 2131755383;

    public static final int middle = 2131755036;

    public static final int multiply = 2131755029;

    public static final int never = 2131755042;

    public static final int none = 2131755023;

    public static final int normal = 2131755019;

    public static final int parentPanel = 2131755078;

    /**
     * Root of the control overlay. play fades it in and shows it, and HideControlsTask fades it
     * out and marks it INVISIBLE.
     */
    public static final int player_control = 2131755135;
    
    /**
     * Play/pause button, which play sets to the pause icon for live items.
     */
    public static final int player_control_button = 2131755395;
    
    /**
     * Seek bar that play resets to progress 0 and max 0 for Seekable fragments. getProgress reads
     * its progress back.
     */
    public static final int player_control_seek_bar = 2131755396;
    
    /**
     * Toggle button that onBackPressed clicks programmatically when the controls were tapped and
     * showControls is true.
     */
    public static final int player_control_toggle_view_mode_button = 2131755397;

    public static final int player_control_time_text_panel = 2131755398;

    /**
     * Elapsed-time text, reset to 00:00:00 and hidden for Seekable fragments. Live items show it
     * again with the present_time string.
     */
    public static final int player_control_elapsed_time = 2131755399;
    
    /**
     * Separator between the time texts, which play hides both on a Seekable reset and for live
     * items.
     */
    public static final int player_control_text_separator = 2131755400;
    
    /**
     * Duration text, reset to 00:00:00 and hidden for Seekable fragments. For live items it is set
     * to GONE, so it takes no layout space.
     */
    public static final int player_control_duration = 2131755401;

    public static final int progress_circular = 2131755014;

    public static final int progress_horizontal = 2131755015;

    public static final int radio = 2131755092;

    public static final int screen = 2131755030;

    public static final int scrollIndicatorDown = 2131755086;

    public static final int scrollIndicatorUp = 2131755083;

    public static final int scrollView = 2131755084;

    public static final int search_badge = 2131755102;

    public static final int search_bar = 2131755101;

    public static final int search_button = 2131755103;

    public static final int search_close_btn = 2131755108;

    public static final int search_edit_frame = 2131755104;

    public static final int search_go_btn = 2131755110;

    public static final int search_mag_icon = 2131755105;

    public static final int search_plate = 2131755106;

    public static final int search_src_text = 2131755107;

    public static final int search_voice_btn = 2131755111;

    public static final int select_dialog_listview = 2131755112;

    public static final int shortcut = 2131755091;

    public static final int showCustom = 2131755024;

    public static final int showHome = 2131755025;

    public static final int showTitle = 2131755026;

    public static final int spacer = 2131755077;

    public static final int split_action_bar = 2131755016;

    public static final int src_atop = 2131755031;

    public static final int src_in = 2131755032;

    public static final int src_over = 2131755033;

    public static final int status_bar_latest_event_content = 2131755382;

    public static final int submit_area = 2131755109;

    public static final int tabMode = 2131755020;

    public static final int text = 2131755390;

    public static final int text2 = 2131755388;

    public static final int textSpacerNoButtons = 2131755085;

    public static final int time = 2131755386;

    public static final int title = 2131755075;

    public static final int title_template = 2131755080;

    public static final int topPanel = 2131755079;

    public static final int up = 2131755017;

    public static final int useLogo = 2131755027;

    public static final int withText = 2131755043;

    public static final int wrap_content = 2131755028;

    static {
        // Assigned exactly once here, when the class is initialized.
        cover_image = 2131755327;
    }
}
