/*
 * Quality-button listener that gives the low button the pressed look, sets the global stream type
 * to Quality.LOW and then reports the captured content item through the QualityButtons owner's
 * callback.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.view.View;

import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.player.api.Quality;
import com.eldelin.fuugo.video.VideoFactory;

final class LowQualityClickListener implements View.OnClickListener
{
    final View lowButton;
    final View highButton;
    final Content item;
    final QualityButtons owner;

    LowQualityClickListener( QualityButtons buttons, View low_button, View high_button, Content d )
    {
        owner = buttons;
        lowButton = low_button;
        highButton = high_button;
        item = d;
    }

    @Override
    public final void onClick( View v )
    {
        QualityButtons.highlightQuality( lowButton, highButton, Quality.LOW );
        // The stream type is set before onMediaItemChosen runs, so it is already in place when the
        // item is reported.
        VideoFactory.setStreamType(Quality.LOW);
        owner.callback.onMediaItemChosen( item );
    }
}
