package com.eldelin.fuugo.coremobile;

/**
 * Drawable resources of the app, under the names this package uses (the app's R under another name).
 */
public final class ResDrawable {
    /**
     * An id, not a Drawable; load it through Resources or a view.
     */
    public static final int default_background = R.drawable.default_background;
}
