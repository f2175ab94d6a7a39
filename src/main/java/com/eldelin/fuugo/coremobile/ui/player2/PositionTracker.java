/*
 * Task that reposts itself every 5000 ms and reports a play event for the current item's
 * default-quality URL when the position is nonzero and has moved since the last tick. Example:
 * positions 0, 4800, 4800 give no event, one event, then no event.
 */
package com.eldelin.fuugo.coremobile.ui.player2;

import com.eldelin.fuugo.core.subscription.PlaybackTracker;

final class PositionTracker implements Runnable {

    final MediaPlayerFragment fragment;

    private int lastPosition = -1;

    PositionTracker(MediaPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        int pos = fragment.videoView.getCurrentPosition();
        if (fragment.currentVideo != null && lastPosition != pos && pos != 0) {
            PlaybackTracker.getInstance().addPlayEvent(fragment.currentVideo.getDefaultQuality().url);
        }
        lastPosition = pos;
        // Reposts on every tick; the chain ends only when handler2 callbacks are removed.
        fragment.handler2.postDelayed(this, 5000L);
    }
}
