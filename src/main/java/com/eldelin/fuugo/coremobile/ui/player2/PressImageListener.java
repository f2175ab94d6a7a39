/*
 * Swaps an ImageButton's image while it is touched, showing the pressed resource on ACTION_DOWN
 * and the released one on ACTION_UP.
 */
package com.eldelin.fuugo.coremobile.ui.player2;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

final class PressImageListener implements View.OnTouchListener {
    final PlayerFragment fragment;
    final ImageButton    button;
    final int            pressedRes;
    final int            releasedRes;

    PressImageListener(PlayerFragment aFragment, ImageButton aButton,
                       int aPressResId, int aReleaseResId) {
        fragment = aFragment;
        button = aButton;
        pressedRes = aPressResId;
        releasedRes = aReleaseResId;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            button.setImageResource(pressedRes);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            button.setImageResource(releasedRes);
        }
        // Returning false leaves the event unconsumed, so the button's own press and click
        // handling still run.
        return false;
    }

}
