/*
 * Stand-in for the YouTube Android Player API's player (f), with the short method names the app's
 * code calls; StandInPlayer is the one the fragment (l) hands out.
 */
package com.google.android.youtube.player;

import java.util.List;

public interface f {

    /** Releases the player. */
    void a();

    /** Plays. */
    void b();

    /** Pauses. */
    void c();

    /** Current position in ms. */
    int d();

    /** Duration in ms. */
    int e();

    /** Lets the player manage audio focus. */
    void f();

    /** Shows or hides the fullscreen control. */
    void a(boolean fullscreen);

    /** Shows or hides the player's own controls. */
    void b(boolean controls);

    /** Loads the videos and starts the one at index from timeMillis. */
    void a(List<String> videoIds, int index, int timeMillis);

    void a(g listener);

    void a(i listener);

    void a(j listener);
}
