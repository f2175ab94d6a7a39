package com.eldelin.fuugo.coremobile;

/**
 * Style resources of the app, under the names this package uses (the app's R under another name).
 */
public final class StyleRes {
    /**
     * Style ids, for wherever Android takes a style or theme resource.
     */
    public static final int dialog_borderless = R.style.dialog_borderless;
    public static final int dialog_dim = R.style.dialog_dim;
}
