/*
 * Stand-in for the YouTube Android Player API's initialisation listener (h).
 */
package com.google.android.youtube.player;

public interface h {

    /** The player is ready; restored tells whether it kept its earlier state. */
    void a(f player, boolean restored);

    /** The player could not be initialised. */
    void a(c result);
}
