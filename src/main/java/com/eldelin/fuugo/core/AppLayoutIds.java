package com.eldelin.fuugo.core;

/**
 * Layout resources of the core activities.
 */
public final class AppLayoutIds {
    /**
     * This is a layout id; the view ids of this layout are in AppViewIds.
     */
    public static final int activity_native_login = R.layout.activity_native_login;
}
