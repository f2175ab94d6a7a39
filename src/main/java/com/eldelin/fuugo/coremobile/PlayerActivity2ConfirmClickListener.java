/*
 * Handles the confirm button of a channel DetailDialog in PlayerActivity2. A click closes the
 * dialog, then starts live playback of the content item given at construction.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;

import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.coremobile.ui.channelselector.DetailDialog;

final class PlayerActivity2ConfirmClickListener implements View
        .OnClickListener
{
    final PlayerActivity2 activity;
    final DetailDialog dialog;
    final Content item;

    /**
     * The item is captured here, so a click plays the content chosen when the dialog opened, not
     * any later selection.
     */
    PlayerActivity2ConfirmClickListener(PlayerActivity2 activity,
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
        PlayerActivity2.onPlayLive(activity, item);
    }
}
