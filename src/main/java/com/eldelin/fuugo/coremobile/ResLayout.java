package com.eldelin.fuugo.coremobile;

/**
 * Layout resources of the app, under the names this package uses (the app's R under another name).
 */
public final class ResLayout {
    /**
     * Layout id for setContentView or an inflater; the same int as R.layout.activity_splash.
     */
    public static final int activity_splash = R.layout.activity_splash;
}
