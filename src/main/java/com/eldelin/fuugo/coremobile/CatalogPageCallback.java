/*
 * Load-more callback for the catalog page whose loadMore has an empty body, so requests for more
 * items change nothing here.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.coremobile.ui.LoadMoreCallback;

final class CatalogPageCallback implements LoadMoreCallback {
    final TvCatalogPageActivity activity;

    CatalogPageCallback( TvCatalogPageActivity tvCatalogPageActivity) {
        activity = tvCatalogPageActivity;
    }

    @Override
    public final void loadMore() {
    }
}
