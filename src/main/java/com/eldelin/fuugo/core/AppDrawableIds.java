package com.eldelin.fuugo.core;

/**
 * Drawable resources of the app.
 */
public final class AppDrawableIds {
    /**
     * Renaming the launcher drawable breaks this constant; it is an id only.
     */
    public static final int ic_launcher = R.drawable.ic_launcher;
}
