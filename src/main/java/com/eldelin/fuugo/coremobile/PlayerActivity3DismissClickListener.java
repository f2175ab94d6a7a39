/*
 * Handles the dismiss button of a PlayerActivity3 DetailDialog, and does more than close it. A
 * click also plays the captured item from the beginning of its program. This is the alternative to
 * the live playback chosen by the confirm listener.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;

import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.coremobile.ui.channelselector.DetailDialog;

final class PlayerActivity3DismissClickListener implements View.OnClickListener
{
    final PlayerActivity3 activity;
    final DetailDialog dialog;
    final Content item;

    PlayerActivity3DismissClickListener(PlayerActivity3 activity,
                                        DetailDialog dialog,
                                        Content item)
    {
        this.activity = activity;
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
        PlayerActivity3.onPlayFromBeginningOfProgram(activity, item);
    }
}
