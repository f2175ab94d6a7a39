package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialogs.DialogCallback;
import com.eldelin.fuugo.core.ui.dialogs.SimpleDialog;

/**
 * Buttons of the error dialog: cancel only closes it, confirm also exits the player.
 */
final class PlayerActivity2ErrorDialogCallback implements DialogCallback
{
    final PlayerActivity2ErrorDialogRunnable parent;
    final SimpleDialog dialog;

    PlayerActivity2ErrorDialogCallback(PlayerActivity2ErrorDialogRunnable parent,
                                       SimpleDialog dialog)
    {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final void onCancel()
    {
        dialog.dismiss();
    }

    @Override
    public final void onConfirm()
    {
        dialog.dismiss();
        // The dialog is dismissed before the exit, so it does not stay over a closing screen.
        parent.activity.player.exit(true);
    }
}
