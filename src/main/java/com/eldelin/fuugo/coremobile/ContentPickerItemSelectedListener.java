/*
 * Selection listener that sends the selected genreAdapter item to ContentPickerActivity.pickItem,
 * so moving the selection over a genre acts like clicking it; clearing the selection does nothing.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import android.widget.AdapterView;

final class ContentPickerItemSelectedListener implements AdapterView.OnItemSelectedListener
{
    final ContentPickerActivity activity;


    ContentPickerItemSelectedListener(ContentPickerActivity activity)
    {
        this.activity = activity;
    }

    
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        ContentPickerActivity.pickItem(activity, activity.genreAdapter.getMediaItem(position));
    }

    
    @Override
    public final void onNothingSelected(AdapterView<?> parent)
    {
    }

}
