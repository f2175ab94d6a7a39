/*
 * Turns confirmed single taps into PlayerListener.onSingleTap calls and claims down, double-tap
 * and scroll events; flings are sorted by direction but reach no listener.
 */
package com.eldelin.fuugo.coremobile.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class TapAndFlingListener extends GestureDetector.SimpleOnGestureListener {

    private final PlayerListener listener;

    public TapAndFlingListener(final PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        listener.onSingleTap();
        return true;
    }

    @Override
    public final boolean onDoubleTap(final MotionEvent e) {
        return true;
    }

    /**
     * Returning true here makes TouchListener consume ACTION_DOWN, so the later events of the
     * gesture keep arriving.
     */
    @Override
    public final boolean onDown(final MotionEvent e) {
        return true;
    }

    @Override
    public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public final boolean onFling(final MotionEvent e1, final MotionEvent e2, float velocityX, float velocityY) {
        //Y position must not differ more than 250. Otherwise isn't a valid fling.
        final int gesture_y = 250;
        final int gesture_distance = 30; //Distance in pixels to detect a swipe
        final int velocity = 50;
        try {
            // A fling is rejected when the vertical travel exceeds 250 px, for example from y=100
            // to y=400 gives 300. Up and down flings therefore count only with more than 30 and at
            // most 250 px of travel.
            if (Math.abs(e1.getY() - e2.getY()) > gesture_y) {
                return false;
            } else {
                // The horizontal checks come first and need more than 30 px of travel and a speed
                // above 50 px/s on that axis; for example, a 40 px leftward move at 60 px/s
                // returns true.
                if (e1.getX() - e2.getX() > gesture_distance
                        && Math.abs(velocityX) > velocity) {
                    // left
                    return true;
                } else if (e2.getX() - e1.getX() > gesture_distance
                        && Math.abs(velocityX) > velocity) {
                    // right
                    return true;
                } else if (e1.getY() - e2.getY() > gesture_distance
                        && Math.abs(velocityY) > velocity) {
                    // up
                    return true;
                } else if (e2.getY() - e1.getY() > gesture_distance
                        && Math.abs(velocityY) > velocity) {
                    // down
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
}
