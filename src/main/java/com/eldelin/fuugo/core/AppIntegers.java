package com.eldelin.fuugo.core;

/**
 * Integer resources used by the home screen load.
 */
public final class AppIntegers {
    /**
     * Per its name, the resource holds a time in milliseconds.
     */
    public static final int homescreen_load_timeout_in_ms = R.integer.homescreen_load_timeout_in_ms;
}
