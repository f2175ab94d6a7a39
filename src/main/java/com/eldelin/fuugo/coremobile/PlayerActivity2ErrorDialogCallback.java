package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialogs.DialogCallback;
import com.eldelin.fuugo.core.ui.dialogs.SimpleDialog;

/**
 * Buttons of the error dialog: cancel only closes it, confirm also retries playback.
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
    public final void onReject()
    {
        dialog.dismiss();
    }

    @Override
    public final void onAccept()
    {
        dialog.dismiss();
        // The dialog is dismissed before the retry, so it does not stay over the player.
        parent.activity.player.requestPlayback(parent.activity.currentEntry);
    }
}
