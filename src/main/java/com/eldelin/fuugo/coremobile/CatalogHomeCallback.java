/*
 * Supplies CatalogHomeActivity with a LoadMoreCallback implementation, keeping the activity it was
 * constructed with.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.coremobile.ui.LoadMoreCallback;

final class CatalogHomeCallback implements LoadMoreCallback
{
    final CatalogHomeActivity activity;

    CatalogHomeCallback(CatalogHomeActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public final void loadMore()
    {

    }

}
