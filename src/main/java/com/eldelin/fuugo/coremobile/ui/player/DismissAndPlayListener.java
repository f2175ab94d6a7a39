/*
 * Click listener that closes a detail dialog and then passes the captured content item and
 * PlayerFragment to PlayerFragment.playFromClickableEpg.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.view.View;

import com.eldelin.fuugo.coremobile.ui.channelselector.DetailDialog;
import com.eldelin.fuugo.model.Content;

final class DismissAndPlayListener
    implements android.view.View.OnClickListener
{
    final DetailDialog dialog;
    final Content media;
    final PlayerFragment presenter;

    DismissAndPlayListener( PlayerFragment playerfragment, DetailDialog detaildialog, Content d )
    {
        presenter = playerfragment;
        dialog = detaildialog;
        media = d;
    }

    @Override
    public final void onClick( View view )
    {
        // Dismissal comes before the static call, so the dialog is already closed even if that
        // call throws.
        dialog.dismiss();
        PlayerFragment.playFromClickableEpg( presenter, media );
    }
}
