/*
 * Self-rescheduling runnable that checks the native player's position every 5000 ms. While an item
 * is set, it adds a play event for the default-quality URL when the position has moved and isn't
 * zero.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.core.subscription.PlaybackTracker;

final class PositionReporter implements Runnable {

    final NativePlayerFragment owner;
    private int lastPosition;

    private PositionReporter(NativePlayerFragment owner) {

        this.owner = owner;
        this.lastPosition = -1;
    }

    PositionReporter(NativePlayerFragment owner, byte b) {
        this(owner);
    }

    @Override
    public void run() {

        int position = owner.videoView.getCurrentPosition();
        if (owner.currentVideo != null) {
            // lastPosition starts at -1. For example, readings 0, 4000, 4000 give no event, then
            // one event, then none.
            if (this.lastPosition != position && position != 0) {
                PlaybackTracker.getInstance().addPlayEvent(owner.currentVideo.getDefaultQuality().url);
            }
        }

        this.lastPosition = position;
        // Reposts itself unconditionally, so it keeps running until it is removed from the
        // handler.
        owner.handler.postDelayed(this, 5000L);
    }
}
