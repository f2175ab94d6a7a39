/*
 * Keeps the catalog grid in step with content updates. Any change refreshes the result adapter,
 * and a change to the currently selected item also redraws its info panel.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.callbacks.ContentObserver;
import com.eldelin.fuugo.model.Content;

final class CatalogAdapterListener implements ContentObserver
    {

        final TvCatalogPageActivity activity;

        CatalogAdapterListener(TvCatalogPageActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onContentChanged(ContentObserver observer, Content content, boolean removed)
        {
            this.activity.resultAdapter.notifyDataSetChanged();
            // Compared by reference, so only the very object held as selectedItem triggers a
            // redraw.
            if(content == this.activity.selectedItem)
            {
                TvCatalogPageActivity.displayItemInfo(this.activity, content);
            }
        }

    }
