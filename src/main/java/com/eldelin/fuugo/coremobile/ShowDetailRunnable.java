package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.model.Content;

/**
 * Holds the item so showNoContentMessage can run later from run().
 */
final class ShowDetailRunnable implements Runnable {
    final TvCatalogPageActivity activity;
    final Content item;

    ShowDetailRunnable( TvCatalogPageActivity activity, Content item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        TvCatalogPageActivity.showNoContentMessage(this.activity, this.item);
    }
}
