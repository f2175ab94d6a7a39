/*
 * Listener that holds a page layout and takes no action when a media item is selected.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import com.eldelin.fuugo.model.Content;

final class LayoutSelectionListener implements MediaItemSelectionListener {
    final PageLayout layout;

    LayoutSelectionListener(PageLayout pageLayout) {
        this.layout = pageLayout;
    }

    @Override
    public final void onMediaItemSelected(Content item) {
    }
}
