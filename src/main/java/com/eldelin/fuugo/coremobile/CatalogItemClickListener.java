/*
 * Turns a grid click into an authorization request for the item at that position. A
 * CatalogItemCallback carries the item so the result can act on it.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import android.widget.AdapterView;

import com.eldelin.fuugo.model.Content;

final class CatalogItemClickListener implements AdapterView.OnItemClickListener
    {

        final TvCatalogPageActivity activity;

        CatalogItemClickListener(TvCatalogPageActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // position indexes gridItems directly, so that list must match the adapter's order.
            final Content item = this.activity.gridItems.get(position);
            this.activity.authorize(item, new CatalogItemCallback(this, item));
        }

    }
