/*
 * Loads the poster image from its URL into MovieActivity's posterView with Picasso, skipping the
 * memory cache and showing the default background drawable if the load fails.
 */
package com.eldelin.fuugo.coremobile;

import com.squareup.picasso.Picasso;

final class MovieBackgroundLoader implements Runnable{
    final MovieActivity activity;
    final String imageUrl;
    public final void run() {
        Picasso.with(activity)
                .load(imageUrl)
                .skipMemoryCache()
                .error(ResDrawable.default_background)
                .into(activity.posterView);
    }
    MovieBackgroundLoader(MovieActivity activity, String imageUrl) {
        this.activity = activity;
        this.imageUrl = imageUrl;
    }
}
