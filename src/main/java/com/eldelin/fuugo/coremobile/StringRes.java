package com.eldelin.fuugo.coremobile;

/**
 * String resources of the app, under the names this package uses (the app's R under another name).
 */
public final class StringRes {
    /**
     * Same R entry as ResString.no_content_available_for, so the two ids always match.
     */
    public static final int no_content_available_for = R.string.no_content_available_for;
}
