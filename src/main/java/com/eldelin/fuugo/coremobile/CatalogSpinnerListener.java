/*
 * Changes the page background to follow the selected entry in the results list, passing both the
 * item and its position. Clearing the selection does nothing.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import android.widget.AdapterView;

import com.eldelin.fuugo.model.Content;

final class CatalogSpinnerListener implements AdapterView.OnItemSelectedListener
    {

        final TvCatalogPageActivity activity;

        CatalogSpinnerListener(TvCatalogPageActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            // position is read against results, the same list CatalogTouchItemClickListener reads
            // on clicks.
            final Content selectedItem = this.activity.results.get(position);
            TvCatalogPageActivity.changeBackground(this.activity, selectedItem, position);
        }

        @Override
        public final void onNothingSelected(AdapterView<?> parent)
        {
        }

    }
