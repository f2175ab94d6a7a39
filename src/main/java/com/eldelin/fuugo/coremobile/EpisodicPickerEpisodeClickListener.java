/*
 * Click listener that resolves the clicked position through the activity's episodeAdapter and
 * passes that episode to EpisodicPickerActivity.goToNextActivity.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import android.widget.AdapterView;

final class EpisodicPickerEpisodeClickListener implements AdapterView.OnItemClickListener
{
    final EpisodicPickerActivity activity;


    EpisodicPickerEpisodeClickListener(EpisodicPickerActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        EpisodicPickerActivity.goToNextActivity(activity, activity.episodeAdapter.getMediaItem(position));
    }

}
