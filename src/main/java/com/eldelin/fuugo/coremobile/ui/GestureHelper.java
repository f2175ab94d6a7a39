/*
 * Wraps a tap listener in a TapAndFlingListener for use with VideoPlayerView.setGestureListener.
 */
package com.eldelin.fuugo.coremobile.ui;

import android.view.GestureDetector;

/**
 * Factory for gesture listeners.
 */
public final class GestureHelper {

    public static GestureDetector.SimpleOnGestureListener create(PlayerListener listener) {
        return new TapAndFlingListener(listener);
    }

}
