/*
 * Click listener that closes a detail dialog and then calls PlayerFragment.seekToStartOfProgram
 * with the captured fragment and content item.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.view.View;

import com.eldelin.fuugo.coremobile.ui.channelselector.DetailDialog;
import com.eldelin.fuugo.model.Content;

final class DismissAndRetryListener
    implements android.view.View.OnClickListener
{
    final DetailDialog dialog;
    final Content media;
    final PlayerFragment presenter;

    DismissAndRetryListener( PlayerFragment playerfragment, DetailDialog detaildialog, Content d )
    {
        presenter = playerfragment;
        dialog = detaildialog;
        media = d;
    }

    @Override
    public final void onClick( View view )
    {
        // The dialog is dismissed before the seek call, so it is already closed even if that call
        // throws.
        dialog.dismiss();
        PlayerFragment.seekToStartOfProgram( presenter, media );
    }
}
