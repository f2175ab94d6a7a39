/*
 * Focus listener that swaps a view's background between the focused and idle shapes.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.view.View;

import com.eldelin.fuugo.coremobile.DrawableRes;

final class ItemFocusListener implements View.OnFocusChangeListener {
    final View view;

    ItemFocusListener(View view) {
        this.view = view;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // The stored view, not the callback argument, is restyled.
        if (hasFocus) {
            this.view.setBackgroundResource(DrawableRes.shape_media_item_focused);
        } else {
            this.view.setBackgroundResource(DrawableRes.shape_media_item_idle);
        }
    }
}
