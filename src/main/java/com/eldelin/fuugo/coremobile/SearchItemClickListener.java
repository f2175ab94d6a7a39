/*
 * Handles a tap on a search result. It hides the keyboard, then looks up the tapped item by its
 * position in the result adapter. Product items are opened with openProduct, and every other
 * content type is played.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import android.widget.AdapterView;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;

final class SearchItemClickListener implements AdapterView.OnItemClickListener
{
    final SearchActivity activity;

    SearchItemClickListener(final SearchActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int index, final long id)
    {
        activity.hideSoftwareKeyboard();

        final Content selectedItem = activity.resultAdapter.getMediaItem(index);
        if (selectedItem.getType() == ContentType.PRODUCT)
        {
            SearchActivity.openProduct(activity, selectedItem);
        }
        else
        {
            SearchActivity.playContent(activity, selectedItem);
        }
    }

}
