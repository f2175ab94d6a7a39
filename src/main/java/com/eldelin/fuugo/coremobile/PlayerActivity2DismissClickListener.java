/*
 * Handles the dismiss button of a channel DetailDialog in PlayerActivity2. A click closes the
 * dialog and starts no playback, unlike the confirm listener.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;

import com.eldelin.fuugo.coremobile.ui.channelselector.DetailDialog;

final class PlayerActivity2DismissClickListener implements View.OnClickListener
{
    final PlayerActivity2 activity;
    final DetailDialog dialog;

    PlayerActivity2DismissClickListener(PlayerActivity2 activity, DetailDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}
