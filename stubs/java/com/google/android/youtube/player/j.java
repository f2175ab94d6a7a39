/*
 * Stand-in for the YouTube Android Player API's playback event listener (j); the app implements none
 * of its events.
 */
package com.google.android.youtube.player;

public interface j {
}
