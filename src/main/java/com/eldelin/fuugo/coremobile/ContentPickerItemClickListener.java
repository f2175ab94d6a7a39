/*
 * Click listener that looks up the clicked position in the activity's genreAdapter and passes that
 * item to ContentPickerActivity.pickItem.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import android.widget.AdapterView;

final class ContentPickerItemClickListener implements AdapterView.OnItemClickListener
{
    final ContentPickerActivity activity;


    ContentPickerItemClickListener(ContentPickerActivity activity)
    {
        this.activity = activity;
    }

    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // ContentPickerItemSelectedListener makes the same call, so clicking a genre and selecting
        // it have one effect.
        ContentPickerActivity.pickItem(activity, activity.genreAdapter.getMediaItem(position));
    }

    

}
