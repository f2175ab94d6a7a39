/*
 * Stand-in for the YouTube Android Player API's fullscreen listener (g).
 */
package com.google.android.youtube.player;

public interface g {

    /** Fullscreen was entered or left. */
    void c(boolean fullscreen);
}
