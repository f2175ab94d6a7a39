package com.eldelin.fuugo.b.facebook;

import com.renteno.watchows.R;

/**
 * The app's R under the name the Facebook provider uses: its application id and secret.
 */
public final class Strings {
    /**
     * The ids come from com.renteno.watchows.R, the app's R, not from a package-local R.
     */
    public static final int facebook_app_id = R.string.facebook_app_id;
    public static final int facebook_app_secret = R.string.facebook_app_secret;
}
