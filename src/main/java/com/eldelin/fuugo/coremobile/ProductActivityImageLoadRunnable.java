/*
 * Loads the poster at the given URL into ProductActivity's poster view with Picasso. The image is
 * center-cropped to the view's measured size and skips the memory cache. On error, the default
 * background is shown.
 */
package com.eldelin.fuugo.coremobile;

import com.squareup.picasso.Picasso;

final class ProductActivityImageLoadRunnable implements Runnable
{
    final ProductActivity activity;
    final String url;

    ProductActivityImageLoadRunnable(ProductActivity activity,
                                     String url)
    {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void run()
    {
        // The measured size is read at run time, so the poster view must already have been laid
        // out.
        Picasso.with(activity)
                .load(url)
                .centerCrop()
                .resize(activity.posterView.getMeasuredWidth(),
                        activity.posterView.getMeasuredHeight())
                .skipMemoryCache()
                .error(DrawableRes.default_background)
                .into(activity.posterView);
    }
}
