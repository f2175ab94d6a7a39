package com.eldelin.fuugo.twitter;

import com.renteno.watchows.R;

/**
 * The app's R under the name the Twitter provider uses: its OAuth consumer key and secret.
 */
public final class AppResources {
    /**
     * These are resource ids, not the key and secret. Resolve them through a Context.
     */
    public static final int twitter_app_id = R.string.twitter_app_id;
    public static final int twitter_app_secret = R.string.twitter_app_secret;
}
