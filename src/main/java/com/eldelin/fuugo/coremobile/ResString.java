/*
 * Gives this package the app's string resource ids as int constants, each holding the value of the
 * R.string field of the same name.
 */
package com.eldelin.fuugo.coremobile;

/**
 * String resources of the app, under the names this package uses (the app's R under another name).
 */
public final class ResString {
    /**
     * A new constant needs a string of that name among the app's resources, because the class does
     * not compile when R.string lacks the field.
     */
    public static final int authorization_failed = R.string.authorization_failed;
    public static final int authorization_required_title = R.string.authorization_required_title;
    public static final int button_ok = R.string.button_ok;
    public static final int disclaimer_body = R.string.disclaimer_body;
    public static final int failed_to_load_data = R.string.failed_to_load_data;
    public static final int homescreen_already_added = R.string.homescreen_already_added;
    public static final int homescreen_file = R.string.homescreen_file;
    public static final int logged_in_as_text = R.string.logged_in_as_text;
    /**
     * StringRes holds the same R.string.no_content_available_for id, so both constants name one
     * resource.
     */
    public static final int no_content_available_for = R.string.no_content_available_for;
    public static final int notification_error = R.string.notification_error;
    public static final int please_wait = R.string.please_wait;
    public static final int saving = R.string.saving;
    public static final int settings_login = R.string.settings_login;
    public static final int settings_logout = R.string.settings_logout;
    public static final int unable_to_play = R.string.unable_to_play;
}
