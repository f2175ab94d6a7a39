/*
 * Runs when a fade-out animation on a view ends. It hides that view, clears the item info, and
 * shows and focuses the search list. It then slides the list in from the left, with a
 * CatalogSlideInListener chained to this listener.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class CatalogFadeOutListener implements Animation.AnimationListener
    {

        final TvCatalogPageActivity activity;
        final View view;

        CatalogFadeOutListener(TvCatalogPageActivity activity, View view)
        {
            this.activity = activity;
            this.view = view;
        }

        @Override
        public final void onAnimationStart(Animation animation)
        {
        }

        @Override
        public final void onAnimationRepeat(Animation animation)
        {
        }

        @Override
        public final void onAnimationEnd(Animation animation)
        {
            this.view.setVisibility(View.GONE);
            this.activity.clearItemInfo();
            // The list is made visible and focused before its slide-in starts, since an animation
            // on a view that is GONE would not be drawn.
            this.activity.searchList.setVisibility(View.VISIBLE);
            this.activity.searchList.requestFocus();

            final Animation animation2 = AnimationUtils.loadAnimation(this.activity, AnimRes.transition_in_from_left);
            animation2.setAnimationListener(new CatalogSlideInListener(this));
            this.activity.searchList.startAnimation(animation2);
        }
    }
