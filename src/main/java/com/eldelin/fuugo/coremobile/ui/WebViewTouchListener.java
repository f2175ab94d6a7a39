/*
 * Gives the touched view input focus on each press or release if it does not already have it.
 */
package com.eldelin.fuugo.coremobile.ui;

import android.view.MotionEvent;
import android.view.View;

final class WebViewTouchListener implements View.OnTouchListener {

    final FixedWebView webView;

    WebViewTouchListener(FixedWebView fixedWebView) {
        webView = fixedWebView;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                if (!v.hasFocus()) {
                    v.requestFocus();
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view still handles the touch itself.
        return false;
    }
}
