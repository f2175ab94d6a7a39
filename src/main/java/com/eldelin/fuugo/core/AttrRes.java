package com.eldelin.fuugo.core;

/**
 * Theme attributes read from code: the theme's tag names its action bar mode.
 */
public final class AttrRes {
    /**
     * This is the R id of the attribute, not its value, which must be resolved from the theme.
     */
    public static final int tag = R.attr.tag;
}
