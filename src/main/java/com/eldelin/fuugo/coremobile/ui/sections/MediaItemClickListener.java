/*
 * Click listener that binds one content item to a selection listener and passes that item on when
 * its view is clicked.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.view.View;

import com.eldelin.fuugo.model.Content;

final class MediaItemClickListener implements View.OnClickListener {
    final MediaItemSelectionListener clickListener;
    final Content item;

    MediaItemClickListener(MediaItemSelectionListener mediaItemSelectionListener, Content content) {
        this.clickListener = mediaItemSelectionListener;
        this.item = content;
    }

    @Override
    public final void onClick(View v) {
        // With no selection listener set, clicks are dropped.
        if (this.clickListener != null) {
            this.clickListener.onMediaItemSelected(this.item);
        }
    }
}
