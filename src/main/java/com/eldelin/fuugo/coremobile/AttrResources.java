package com.eldelin.fuugo.coremobile;

/**
 * Theme attributes of the app, under the names this package uses (the app's R under another name).
 */
public final class AttrResources {
    /**
     * This mirrors R.attr.tag. Renaming the attribute fails compilation here.
     */
    public static final int tag = R.attr.tag;
}
