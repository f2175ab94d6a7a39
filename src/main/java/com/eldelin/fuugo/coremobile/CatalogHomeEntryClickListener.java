/*
 * Click listener that maps a clicked position to the matching entry of the activity's resultItems
 * and opens it through CatalogHomeActivity.openResultItem.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import android.widget.AdapterView;

import com.eldelin.fuugo.model.Content;

final class CatalogHomeEntryClickListener implements AdapterView.OnItemClickListener
{
    final CatalogHomeActivity activity;

    
    CatalogHomeEntryClickListener(final CatalogHomeActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Position indexes resultItems directly, so that list must keep the same order as the rows
        // shown.
        final Content selectedContent = activity.resultItems.get(position);
        CatalogHomeActivity.openResultItem(activity, selectedContent);
    }

}
