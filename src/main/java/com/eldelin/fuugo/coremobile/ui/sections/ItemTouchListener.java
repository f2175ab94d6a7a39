/*
 * Touch listener that shows a pressed background while a touch lasts and restores the idle shape
 * when it ends.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.view.MotionEvent;
import android.view.View;

import com.eldelin.fuugo.coremobile.DrawableRes;

final class ItemTouchListener implements View.OnTouchListener {
    final View view;

    ItemTouchListener(View view) {
        this.view = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // ACTION_UP or ACTION_CANCEL ends the pressed state
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.view.setBackgroundResource(DrawableRes.shape_media_item_idle);
        } else {
            this.view.setBackgroundResource(DrawableRes.shape_media_item_pressed);
        }
        // Returning false leaves the touch unconsumed, so the view's own click and focus handling
        // still run.
        return false;
    }
}
