/*
 * Two-valued enum for where playback runs, local or remote; RemotePlayerControls.getSource returns
 * it.
 */
package com.eldelin.fuugo.cast.ui;

public enum PlaybackSource {
    LOCAL, REMOTE
}
