/*
 * Two fixed integer tracker ids, exposed as public constants.
 */
package com.eldelin.fuugo.core;

public final class TrackerIds {
    public static final int app_tracker;
    public static final int global_tracker = 2131165185;

    static {
        app_tracker = 2131165184;
    }
}
