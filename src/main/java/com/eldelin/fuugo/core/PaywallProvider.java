/*
 * Holds three R.drawable ids for the dialogs: an info icon, a banner and the login dialog
 * background.
 */
package com.eldelin.fuugo.core;

/**
 * Drawable resources of the dialogs.
 */
public final class PaywallProvider {
    public static final int icon_info = R.drawable.icon_info;
    public static final int banner = R.drawable.banner;
    public static final int background_login_dialog = R.drawable.background_login_dialog;
}
