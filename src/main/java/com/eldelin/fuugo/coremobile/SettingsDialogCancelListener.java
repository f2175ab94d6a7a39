/*
 * Dismisses the dialog it is attached to when its button is clicked, whatever the button index.
 */
package com.eldelin.fuugo.coremobile;

import android.content.DialogInterface;

final class SettingsDialogCancelListener implements DialogInterface.OnClickListener
{
    final SettingsActivity activity;

    SettingsDialogCancelListener(final SettingsActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int index)
    {
        dialogInterface.dismiss();
    }


}
