/*
 * Forwards the Content at the gallery's newly selected position to the focus listener. When a
 * load-more listener is set and the selected item is the section's last child, it asks that
 * listener to load more, so moving onto the final item fetches further content.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.view.View;
import android.widget.AdapterView;

import com.eldelin.fuugo.model.Content;

final class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final ItemChangeListener focusListener;
	final GallerySectionLayout gallery;
	GalleryItemSelectedListener(GallerySectionLayout gallery, ItemChangeListener listener) {
		this.gallery = gallery;
		this.focusListener = listener;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		if (this.gallery.section == null || this.gallery.section.getChildren().isEmpty()) {
			return;
		}

        Content selection = (Content) this.gallery.section.getChildren().elementAt(position);
        this.focusListener.onItemChanged(selection);

        if (gallery.loadMoreListener != null) {

            // The test uses reference identity, so only the exact last element object counts.
            if (selection == this.gallery.section.getChildren().lastElement()) {
                this.gallery.loadMoreListener.loadMore();
            }
        }
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
		// nothing to do
	}
}
