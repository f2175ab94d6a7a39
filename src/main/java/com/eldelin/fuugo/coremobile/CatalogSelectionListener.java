/*
 * Shows the info panel for whichever grid item gains selection, as with focus or key navigation.
 * Losing selection leaves the panel unchanged.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import android.widget.AdapterView;

import com.eldelin.fuugo.model.Content;

final class CatalogSelectionListener implements AdapterView.OnItemSelectedListener
    {

        final TvCatalogPageActivity activity;

        CatalogSelectionListener(TvCatalogPageActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            // elementAt throws if position is outside gridItems, so the vector and the adapter
            // must hold the same items.
            final Content selectedItem = this.activity.gridItems.elementAt(position);
            TvCatalogPageActivity.displayItemInfo(this.activity, selectedItem);
        }

        @Override
        public final void onNothingSelected(AdapterView<?> parent)
        {
        }

    }
