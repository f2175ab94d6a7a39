/*
 * Animation listener that sets the catalog page's genre background once an animation ends. When
 * the fixed-backgrounds flag is on, only the index matters: 0, 1 and 2 each pick their own remote
 * image, and every other index, negative ones included, shares a fourth. When the flag is off, the
 * content's background image URL is used, and content without one gets the default drawable set
 * directly.
 */
package com.eldelin.fuugo.coremobile;

import android.view.animation.Animation;

import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ImageType;
import com.squareup.picasso.Picasso;

final class CatalogBackgroundLoader implements Animation.AnimationListener {
    final TvCatalogPageActivity activity;
    final int index;
    final Content content;

    CatalogBackgroundLoader( TvCatalogPageActivity activity, int index, Content content) {
        this.activity = activity;
        this.index = index;
        this.content = content;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // With fixed backgrounds the image is chosen by index, otherwise it comes from the content
        if (MobileApplication.useFixedGenreBackgrounds) {
            // Each remote load bypasses Picasso's memory cache and falls back to the default
            // background on error. For example, index 5 or -1 reaches the final else branch.
            if (index == 0) {
                Picasso.with(activity.context).load("http://update1.media-host.example/v3/bg_images/comics.jpg").skipMemoryCache().error(ResDrawable.default_background).into(activity.genreBackground);
            } else if (index == 1) {
                Picasso.with(activity.context).load("http://update1.media-host.example/v3/bg_images/romance.jpg").skipMemoryCache().error(ResDrawable.default_background).into(activity.genreBackground);
            } else if (index == 2) {
                Picasso.with(activity.context).load("http://update1.media-host.example/v3/bg_images/comedy.jpg").skipMemoryCache().error(ResDrawable.default_background).into(activity.genreBackground);
            } else {
                Picasso.with(activity.context).load("http://update1.media-host.example/v3/bg_images/education.jpg").skipMemoryCache().error(ResDrawable.default_background).into(activity.genreBackground);
            }
        } else if (content.imageUrlOf(ImageType.BACKGROUND).length() > 0) {
            // imageUrlOf is called twice, once for the length check and once for the load, and
            // both calls ask for the BACKGROUND type.
            Picasso.with(activity.context).load(content.imageUrlOf(ImageType.BACKGROUND)).skipMemoryCache().error(ResDrawable.default_background).into(activity.genreBackground);
        } else {
            // Picasso refuses an empty path; a genre without a background gets the default one
            activity.genreBackground.setImageResource(ResDrawable.default_background);
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
