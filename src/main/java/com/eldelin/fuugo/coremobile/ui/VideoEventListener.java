/*
 * Receives the view's duration on each surface change; the value is -1 outside the playback state.
 */
package com.eldelin.fuugo.coremobile.ui;

public interface VideoEventListener {

    void onDurationKnown(long durationMs);

}
