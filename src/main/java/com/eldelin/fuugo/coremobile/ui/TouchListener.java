/*
 * Forwards each touch on the video view to the gesture detector, which setGestureListener creates
 * just before installing this listener, and returns the detector's result.
 */
package com.eldelin.fuugo.coremobile.ui;

import android.view.MotionEvent;
import android.view.View;

final class TouchListener implements View.OnTouchListener {

    private final VideoPlayerView videoView;

    TouchListener(final VideoPlayerView videoView) {
        this.videoView = videoView;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        return videoView.gestureDetector.onTouchEvent(event);
    }
}
