/*
 * Runnable that holds an Error and passes it to the activity's showFatalErrorDialog when it runs.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.utils.Error;

final class ShowFatalErrorRunnable implements Runnable {
    final BaseActivity activity;
    final Error error;

    ShowFatalErrorRunnable( BaseActivity baseActivity, Error error) {
        this.activity = baseActivity;
        this.error = error;
    }

    @Override
    public final void run() {
        this.activity.showFatalErrorDialog(this.error);
    }
}
