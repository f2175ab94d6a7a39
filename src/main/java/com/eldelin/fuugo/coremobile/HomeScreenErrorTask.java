/*
 * Runs on the activity's handler after a homescreen load fails: it closes any open progress
 * dialog, then shows the error through the settings screen.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.utils.Error;

final class HomeScreenErrorTask implements Runnable
{
    final HomeScreenLoadCallback callback;

    final Error error;

    /*package*/ HomeScreenErrorTask(final HomeScreenLoadCallback callback, final Error error)
    {
        super();
        this.callback = callback;
        this.error = error;
    }

    @Override
    public final void run()
    {
        // The null check covers the case where no progress dialog is open.
        if (callback.activity.progressDialog != null)
        {
            callback.activity.progressDialog.dismiss();
            callback.activity.resetProgressDialog();
        }

        SettingsActivity.showError(callback.activity, error);
    }
}
