/*
 * Stand-in for the YouTube Android Player API's playlist listener (i).
 */
package com.google.android.youtube.player;

public interface i {

    /** The previous video starts. */
    void g();

    /** The next video starts. */
    void j();

    /** The playlist ended. */
    void l();
}
