/*
 * Moves the gallery's inner gallery view to a fixed position without animation, packaged as a
 * Runnable so it can be run or posted later.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

final class ScrollToPositionTask implements Runnable {
	final GallerySectionLayout gallery;
	final int position;
	ScrollToPositionTask(GallerySectionLayout gallery, int position) {
		this.gallery = gallery;
		this.position = position;
	}

	@Override
	public final void run() {
        this.gallery.gallery.setSelection(this.position, false);
    }
}
