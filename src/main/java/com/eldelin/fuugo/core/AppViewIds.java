/*
 * Collects the R.id ids of the native login layout's button, username, password and error views,
 * plus the loading wheel, as public constants.
 */
package com.eldelin.fuugo.core;

/**
 * View ids in the native login layout.
 */
public final class AppViewIds {
    public static final int native_login_loginButton = R.id.native_login_loginButton;
    public static final int native_login_username = R.id.native_login_username;
    public static final int native_login_password = R.id.native_login_password;
    public static final int native_login_error = R.id.native_login_error;
    public static final int loading_wheel = R.id.loading_wheel;
}
