/*
 * Handles a click on a gallery item. It takes the Content at the clicked position among the
 * gallery's section children and passes it to the selection listener. When the gallery's
 * activeOnSelection flag is set, it also highlights that item in the gallery's adapter. Clicks are
 * ignored while the gallery has no section or the section has no children.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.view.View;
import android.widget.AdapterView;

import com.eldelin.fuugo.model.Content;

import java.util.Vector;

final class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	final GallerySectionLayout gallery;
	final MediaItemSelectionListener selectionListener;
	GalleryItemClickListener(GallerySectionLayout gallery, MediaItemSelectionListener listener) {
		this.gallery = gallery;
		this.selectionListener = listener;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (this.gallery.section == null) {
			return;
		}

		final Vector<Content> children = this.gallery.section.getChildren();
		if (children.isEmpty()) {
			return;
		}

		// The position must index into the children; Vector.elementAt throws
		// ArrayIndexOutOfBoundsException for any other value.
		final Content mediaItem = children.elementAt(position);

		// notify listener
		this.selectionListener.onMediaItemSelected(mediaItem);

		if (gallery.activeOnSelection) {
            gallery.adapter.setHighlighted(mediaItem);
		}
	}
}
