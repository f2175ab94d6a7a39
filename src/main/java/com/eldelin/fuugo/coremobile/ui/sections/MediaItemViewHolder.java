/*
 * Holder that ties one content item to the image and primary text views showing it.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.widget.ImageView;
import android.widget.TextView;

import com.eldelin.fuugo.model.Content;

public final class MediaItemViewHolder {
    public final Content item;
    public final ImageView image;
    public final TextView text;

    MediaItemViewHolder(Content item, ImageView image, TextView text) {
        this.item = item;
        this.image = image;
        this.text = text;
    }
}
