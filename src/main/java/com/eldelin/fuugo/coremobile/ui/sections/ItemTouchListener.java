package com.eldelin.fuugo.coremobile.ui.sections;

import android.view.MotionEvent;
import android.view.View;

import com.eldelin.fuugo.coremobile.DrawableRes;

/**
 * Shows the pressed background while a touch is under way, and the idle one when it ends or is
 * cancelled.
 */
final class ItemTouchListener implements View.OnTouchListener {
    final View view;

    ItemTouchListener(View view) {
        this.view = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // ACTION_UP (1) or ACTION_CANCEL (3) ends the pressed state
        if (event.getAction() == 1 || event.getAction() == 3) {
            this.view.setBackgroundResource(DrawableRes.shape_media_item_idle);
        } else {
            this.view.setBackgroundResource(DrawableRes.shape_media_item_pressed);
        }
        // Returning false lets the view still handle the click and focus itself.
        return false;
    }
}
