/*
 * Closes the dialog it belongs to on a button click, regardless of which button index was pressed.
 */
package com.eldelin.fuugo.coremobile;

import android.content.DialogInterface;

final class SettingsDialogDismissListener implements DialogInterface.OnClickListener
{
    final SettingsActivity activity;

    SettingsDialogDismissListener(final SettingsActivity activity)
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
