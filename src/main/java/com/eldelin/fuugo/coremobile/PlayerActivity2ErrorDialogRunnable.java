/*
 * When run, builds and shows PlayerActivity2's error dialog, with the unable_to_play string as
 * header and the authorization_required_title string as body.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialogs.DialogRequest;
import com.eldelin.fuugo.core.ui.dialogs.SimpleDialog;

final class PlayerActivity2ErrorDialogRunnable implements Runnable
{
    final PlayerActivity2 activity;

    PlayerActivity2ErrorDialogRunnable(PlayerActivity2 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        DialogRequest request = new DialogRequest();
        request.header = activity.getResources().getString(
                StringIds.unable_to_play);
        request.body = activity.getResources().getString(
                StringIds.authorization_required_title);
        request.size = 0;
        final SimpleDialog dialog = request.createDialog();
        // The callback holds this runnable so its buttons can reach the activity: accepting
        // retries playback of the current entry, while rejecting only closes the dialog.
        dialog.setCallback(new PlayerActivity2ErrorDialogCallback(this, dialog));
        dialog.show(activity.getSupportFragmentManager(),
                "com.eldelin.fuugo.core.tag.simple.dialog");
    }
}
