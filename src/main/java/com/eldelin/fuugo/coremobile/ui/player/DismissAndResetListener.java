/*
 * Click listener that closes a detail dialog and then seeks the captured PlayerFragment's player
 * control to position 0.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.view.View;

import com.eldelin.fuugo.coremobile.ui.channelselector.DetailDialog;

final class DismissAndResetListener
    implements android.view.View.OnClickListener
{
    final PlayerFragment presenter;
    final DetailDialog dialog;

    DismissAndResetListener( PlayerFragment playerfragment, DetailDialog detaildialog )
    {
        presenter = playerfragment;
        dialog = detaildialog;
    }

    @Override
    public final void onClick( View view )
    {
        dialog.dismiss();

        // playerControl is read when the button is clicked, not when the listener is built, so it
        // must be set by the time the button is pressed.
        presenter.playerControl.seekTo( 0 );
    }
}
