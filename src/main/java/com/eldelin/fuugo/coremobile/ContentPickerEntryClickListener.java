/*
 * Click listener that takes the clicked entry from the activity's gridItems by position and passes
 * it to ContentPickerActivity.goToNextActivity.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import android.widget.AdapterView;

import com.eldelin.fuugo.model.Content;

final class ContentPickerEntryClickListener implements AdapterView.OnItemClickListener
{
    final ContentPickerActivity activity;


    ContentPickerEntryClickListener(final ContentPickerActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // gridItems must keep the grid's row order, or the wrong entry is opened.
        final Content selectedContent = activity.gridItems.get(position);
        ContentPickerActivity.goToNextActivity(activity, selectedContent);
    }

}
