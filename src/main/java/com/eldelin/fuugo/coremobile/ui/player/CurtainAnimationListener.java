/*
 * Animation listener that sets the given PlayerControl to GONE when the animation ends, so the
 * control no longer takes layout space. Start and repeat do nothing.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the player control once its curtain has slid out.
 */
final class CurtainAnimationListener implements Animation.AnimationListener {
    final PlayerControl control;

    CurtainAnimationListener(PlayerControl control) {
        this.control = control;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        control.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
