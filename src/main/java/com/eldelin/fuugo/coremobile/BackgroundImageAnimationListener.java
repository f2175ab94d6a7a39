/*
 * Animation listener that waits for an animation to end, then loads the page's legacy title string
 * as an image into the launcher's background view through Picasso. Start and repeat do nothing.
 */
package com.eldelin.fuugo.coremobile;

import android.view.animation.Animation;

import com.eldelin.fuugo.base.Page;
import com.squareup.picasso.Picasso;

final class BackgroundImageAnimationListener implements Animation.AnimationListener {
    final TvLauncherActivity activity;
    final Page item;

    BackgroundImageAnimationListener( TvLauncherActivity activity, Page item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        new StringBuilder("setBackgroundImage() - ").append(this.item.getLegacyTitle());
        // An empty string skips the load, so the background keeps its current image. Otherwise the
        // load bypasses Picasso's memory cache, and a failed load shows the default background.
        if (this.item.getLegacyTitle().length() > 0) {
            Picasso.with(this.activity.context).load(this.item.getLegacyTitle()).skipMemoryCache().error(ResDrawable.default_background).into(this.activity.backgroundImage);
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
