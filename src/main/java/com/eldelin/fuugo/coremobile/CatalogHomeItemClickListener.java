/*
 * Click listener that resolves the clicked position through the activity's searchAdapter and
 * passes the resulting content to CatalogHomeActivity.onSelected2.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import android.widget.AdapterView;

import com.eldelin.fuugo.model.Content;

final class CatalogHomeItemClickListener implements AdapterView.OnItemClickListener {
    final CatalogHomeActivity activity;

    CatalogHomeItemClickListener(CatalogHomeActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from searchAdapter, not from resultItems as in the entry click listener.
        final Content selectedContent = activity.searchAdapter.getMediaItem(position);
        CatalogHomeActivity.onSelected2(activity, selectedContent);
    }
}
