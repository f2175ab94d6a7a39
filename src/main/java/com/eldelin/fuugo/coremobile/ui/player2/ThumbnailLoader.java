/*
 * Loads an item's thumbnail into an ImageView with Picasso once posted to that view,
 * centre-cropped to the view's measured size, with the default background shown on error.
 */
package com.eldelin.fuugo.coremobile.ui.player2;

import android.widget.ImageView;

import com.eldelin.fuugo.coremobile.DrawableRes;
import com.eldelin.fuugo.player.api.MediaItem;
import com.squareup.picasso.Picasso;

final class ThumbnailLoader implements Runnable {
    final CastPlayerFragment fragment;
    final MediaItem          item;
    final ImageView          view;

    ThumbnailLoader(CastPlayerFragment aFragment, MediaItem anItem, ImageView aView) {
        fragment = aFragment;
        item = anItem;
        view = aView;
    }

    @Override
    public final void run() {
        String uri = item.getStreamInfo().getLabel();
        // The label is used as the image URI; an empty label leaves the view untouched.
        if (!uri.isEmpty()) {
            // Each load bypasses Picasso's memory cache.
            Picasso.with(fragment.getActivity()).load(uri)
                    .centerCrop().
                    skipMemoryCache().
                    resize(view.getMeasuredWidth(), view.getMeasuredHeight())
                    .error(DrawableRes.default_background)
                    .into(view);
        }
    }

}
