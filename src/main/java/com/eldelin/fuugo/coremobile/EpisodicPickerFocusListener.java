/*
 * Focus listener for the episode view: gaining focus shows the first episode's details, and losing
 * it returns to the show's details.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;

final class EpisodicPickerFocusListener implements View.OnFocusChangeListener
{
    final EpisodicPickerActivity activity;

    
    EpisodicPickerFocusListener(EpisodicPickerActivity activity)
    {
        this.activity = activity;
    }

    
    

    @Override
    public final void onFocusChange(View view, boolean hasFocus)
    {
        if (hasFocus) {
            // With an empty episodeAdapter, gaining focus shows nothing new and the previous
            // details stay.
            if (activity.episodeAdapter.getCount() > 0) {
                EpisodicPickerActivity.showEpisodeDetails(activity, activity.episodeAdapter.getMediaItem(0));
            }            
        }
        else {
            EpisodicPickerActivity.showShowDetails(activity);
        }
    }

}
