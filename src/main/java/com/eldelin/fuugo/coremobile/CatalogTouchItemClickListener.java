/*
 * Handles a click on a results entry by loading its contents, and in touch mode also changes the
 * background.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import android.widget.AdapterView;

import com.eldelin.fuugo.model.Content;

final class CatalogTouchItemClickListener implements AdapterView.OnItemClickListener
    {

        final TvCatalogPageActivity activity;

        CatalogTouchItemClickListener(TvCatalogPageActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            final Content selectedItem = this.activity.results.get(position);
            TvCatalogPageActivity.loadContents(this.activity, selectedItem);
            // Only in touch mode, because CatalogSpinnerListener makes the same changeBackground
            // call from selection events on results, and a touch click sets no selection for it to
            // respond to.
            if (this.activity.searchList.isInTouchMode())
            {
                TvCatalogPageActivity.changeBackground(this.activity, selectedItem, position);
            }
        }

    }
