/*
 * Selection listener for seasons: selecting a position picks that entry of seasons through
 * pickSeason, just as a click does, and clearing the selection shows the show's details instead.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import android.widget.AdapterView;

import com.eldelin.fuugo.model.Content;

final class EpisodicPickerItemSelectedListener implements AdapterView.OnItemSelectedListener
{
    final EpisodicPickerActivity activity;

    
    EpisodicPickerItemSelectedListener(EpisodicPickerActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Position indexes seasons directly, so both must stay in step.
        final Content season = activity.seasons.get(position);
        EpisodicPickerActivity.pickSeason(activity, season);
    }


    @Override
    public final void onNothingSelected(AdapterView<?> parent)
    {
        EpisodicPickerActivity.showShowDetails(activity);
    }

}
