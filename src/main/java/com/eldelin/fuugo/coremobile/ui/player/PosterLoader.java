/*
 * Runnable posted on the poster ImageView. It uses Picasso to load the item's stream-info label as
 * an image URL, center-cropped to the view's measured size. It bypasses the memory cache and shows
 * the default background drawable if loading fails.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.widget.ImageView;

import com.eldelin.fuugo.coremobile.DrawableRes;
import com.eldelin.fuugo.player.api.MediaItem;
import com.squareup.picasso.Picasso;

final class PosterLoader implements Runnable {

    final CastPlayerFragment owner;
    final MediaItem video;
    final ImageView imageView;

    PosterLoader(CastPlayerFragment owner, MediaItem video, ImageView imageView) {

        this.owner = owner;
        this.video = video;
        this.imageView = imageView;
    }

    @Override
    public void run() {

        String URL = this.video.getStreamInfo().getLabel();
        // An empty label skips the request and leaves the view as it was. The measured size comes
        // from the measure call made before this was posted.
        if (!URL.isEmpty()) {
            int posterRes = DrawableRes.default_background;
            Picasso.with(this.owner.getActivity())
                    .load(URL)
                    .centerCrop()
                    .skipMemoryCache()
                    .resize(this.imageView.getMeasuredWidth(), this.imageView.getMeasuredHeight())
                    .error(posterRes)
                    .into(this.imageView);
        }
    }
}
