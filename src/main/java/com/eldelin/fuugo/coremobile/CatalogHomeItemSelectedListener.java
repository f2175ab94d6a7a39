/*
 * Selection listener that makes moving the selection act like a click: the selected position is
 * looked up in searchAdapter and the content goes to CatalogHomeActivity.onSelected2.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import android.widget.AdapterView;

import com.eldelin.fuugo.model.Content;

final class CatalogHomeItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final CatalogHomeActivity activity;


    CatalogHomeItemSelectedListener(CatalogHomeActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        final Content selectedContent = activity.searchAdapter.getMediaItem(position);
        CatalogHomeActivity.onSelected2(activity, selectedContent);
    }
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }

}
