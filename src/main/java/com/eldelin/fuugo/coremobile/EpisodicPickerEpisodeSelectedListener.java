/*
 * Keeps the details panel in step with the episode selection: a selected episode from
 * episodeAdapter is shown through showEpisodeDetails, and when nothing is selected the panel falls
 * back to the show's details through showShowDetails.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import android.widget.AdapterView;

final class EpisodicPickerEpisodeSelectedListener implements AdapterView.OnItemSelectedListener
{
    final EpisodicPickerActivity activity;


    EpisodicPickerEpisodeSelectedListener(EpisodicPickerActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Only react to selections while the episode grid has the focus
        if (activity.episodeGrid.hasFocus()) {
            // A selection made while the grid lacks focus is dropped here;
            // EpisodicPickerFocusListener then decides what is shown.
            EpisodicPickerActivity.showEpisodeDetails(activity, activity.episodeAdapter.getMediaItem(position));
        }
    }


    @Override
    public final void onNothingSelected(AdapterView<?> parent)
    {
        EpisodicPickerActivity.showShowDetails(activity);
    }

}
