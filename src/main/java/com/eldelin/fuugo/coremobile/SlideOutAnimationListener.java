/*
 * First stage of a two-step catalog transition. When the slide-out animation ends, it starts a
 * transition-out animation on the search list. The end of that animation is handled by
 * ResultFrameAnimationListener, which reads this listener's activity and item fields.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.eldelin.fuugo.model.Content;

final class SlideOutAnimationListener implements Animation.AnimationListener {
    final TvCatalogPageActivity activity;
    final Content item;

    SlideOutAnimationListener( TvCatalogPageActivity activity, Content item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        Animation loadAnimation = AnimationUtils.loadAnimation(this.activity, ResAnim.transition_out_from_right);
        // Passing this listener itself gives the next stage access to both the activity and the
        // item.
        loadAnimation.setAnimationListener(new ResultFrameAnimationListener(this));
        this.activity.searchList.startAnimation(loadAnimation);
        // INVISIBLE rather than GONE, so the list keeps its space in the layout.
        this.activity.searchList.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
