/*
 * Listener that keeps a reference to a page layout but discards every media item selection it
 * receives.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import com.eldelin.fuugo.model.Content;

final class IgnoringSelectionListener implements MediaItemSelectionListener {
    final PageLayout layout;

    IgnoringSelectionListener(PageLayout pageLayout) {
        this.layout = pageLayout;
    }

    @Override
    public final void onMediaItemSelected(Content item) {
    }
}
