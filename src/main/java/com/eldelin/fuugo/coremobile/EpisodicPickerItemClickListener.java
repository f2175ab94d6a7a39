/*
 * Click listener that takes the clicked season from the activity's seasons list by position and
 * hands it to EpisodicPickerActivity.pickSeason.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import android.widget.AdapterView;

import com.eldelin.fuugo.model.Content;

final class EpisodicPickerItemClickListener implements AdapterView.OnItemClickListener
{
    final EpisodicPickerActivity activity;

    
    EpisodicPickerItemClickListener(EpisodicPickerActivity activity)
    {
        this.activity = activity;
    }
    

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // seasons must share the season list's on-screen order for the position to pick the right
        // season.
        final Content season = activity.seasons.get(position);
        EpisodicPickerActivity.pickSeason(activity, season);
    }

}
