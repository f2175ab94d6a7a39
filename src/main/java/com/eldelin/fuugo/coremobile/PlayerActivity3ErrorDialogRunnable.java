/*
 * When run, shows PlayerActivity3's error dialog, with the unable_to_play string as header and
 * authorization_required_title as body. It is wired to PlayerActivity3ErrorDialogCallback, so
 * either button just closes it.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialogs.DialogRequest;
import com.eldelin.fuugo.core.ui.dialogs.SimpleDialog;

final class PlayerActivity3ErrorDialogRunnable implements Runnable
{
    final PlayerActivity3 activity;

    PlayerActivity3ErrorDialogRunnable(PlayerActivity3 activity)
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
        // Each run builds a new request and dialog and shows it under the same fragment tag.
        final SimpleDialog dialog = request.createDialog();
        dialog.setCallback(new PlayerActivity3ErrorDialogCallback(this, dialog));
        dialog.show(activity.getSupportFragmentManager(),
                "com.eldelin.fuugo.core.tag.simple.dialog");
    }
}
