/*
 * Feeds every touch on the view to the player control's gesture detector. The detector's result is
 * returned as the consumed flag.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.view.MotionEvent;
import android.view.View;

final class PlayerTouchListener implements View.OnTouchListener {
    final PlayerControl control;

    PlayerTouchListener(PlayerControl playerControl) {
        this.control = playerControl;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return control.gestureDetector.onTouchEvent(motionEvent);
    }
}
