/*
 * Runnable that PlayerFragment posts on its handler to hide the control overlay 6000 ms after play
 * shows it or restarts the timer. It reads hideSuspended, controls and options from the owning
 * fragment.
 */
package com.eldelin.fuugo.cast;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class HideControlsTask implements Runnable {

    final PlayerFragment owner;

    HideControlsTask(PlayerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // While hiding is suspended, the task reposts itself for another 6000 ms instead of
        // finishing, so the overlay stays up until the flag clears.
        if (owner.hideSuspended) {
            owner.handler.postDelayed(this, 6000);
        } else if (owner.controls.getVisibility() == View.VISIBLE) {
            Animation myFadeOutAnimation = AnimationUtils.loadAnimation(owner.getActivity(),
                                                                        Animations.transition_out_from_top);
            owner.controls.startAnimation(myFadeOutAnimation);
            // INVISIBLE keeps the overlay's layout space. play fades it back in whenever it is not
            // VISIBLE.
            owner.controls.setVisibility(View.INVISIBLE);
            if (owner.options.actionBarMode == 1) {
                owner.setActionBarVisible(false);
            }
            owner.updateSystemUi(false);
        }
    }
}
