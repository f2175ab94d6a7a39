/*
 * List click handler. It looks up the clicked row in the selector's adapter, forwards that content
 * item to the selection listener and highlights it.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.view.View;
import android.widget.AdapterView;

import com.eldelin.fuugo.coremobile.ui.sections.MediaItemSelectionListener;
import com.eldelin.fuugo.model.Content;

final class VideoSelectionListener implements AdapterView.OnItemClickListener {

    final ListVideoSelector selector;
    final MediaItemSelectionListener selectionListener;

    VideoSelectionListener(ListVideoSelector selector, MediaItemSelectionListener selectionListener) {
        this.selector = selector;
        this.selectionListener = selectionListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored while the selector has no section. The item is found by clicked
        // position, not by the row id.
        if (selector.section != null) {
            Content item = selector.adapter.getMediaItem(position);
            this.selectionListener.onMediaItemSelected(item);
            selector.adapter.setHighlighted(item);
        }
    }
}
