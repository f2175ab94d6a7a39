/*
 * One-shot layout listener that measures the control's touch area after layout and reports its
 * width and height to the player listener.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewTreeObserver;

final class TouchAreaLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PlayerControl control;

    TouchAreaLayoutListener(PlayerControl playerControl) {
        this.control = playerControl;
    }

    @Override
    @TargetApi(value = Build.VERSION_CODES.JELLY_BEAN)
    public final void onGlobalLayout() {
        // It unregisters itself first, so it runs once per registration. The newer removal method
        // exists only from Jelly Bean, and older releases use the deprecated name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            control.touchArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            control.touchArea.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        int w = control.touchArea.getMeasuredWidth();
        int h = control.touchArea.getMeasuredHeight();
        if (control.isActionBarOverlay()) {
            control.getActionBarHeight();
        }
        new StringBuilder().append("resolveTouchAreaSize() - ").append(w).append("x").append(h);
        // A zero width or height means the view has not been laid out, so nothing is reported.
        if (w != 0 && h != 0) {
            control.playerListener.onTouchAreaSized(w, h);
        }
    }
}
