/*
 * Handles the buttons of PlayerActivity3's error dialog. Both buttons only dismiss the dialog, so
 * unlike the PlayerActivity2 version, accepting does not retry playback.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialogs.DialogCallback;
import com.eldelin.fuugo.core.ui.dialogs.SimpleDialog;

final class PlayerActivity3ErrorDialogCallback implements DialogCallback
{
    final PlayerActivity3ErrorDialogRunnable parent;
    final SimpleDialog dialog;

    PlayerActivity3ErrorDialogCallback(PlayerActivity3ErrorDialogRunnable parent,
                                       SimpleDialog dialog)
    {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final void onReject()
    {
        dialog.dismiss();
    }

    @Override
    public final void onAccept()
    {
        dialog.dismiss();
    }
}
