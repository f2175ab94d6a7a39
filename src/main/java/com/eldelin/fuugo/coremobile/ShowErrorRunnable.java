/*
 * Runnable that holds an Error and passes it to the activity's onError when it runs.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.utils.Error;

final class ShowErrorRunnable implements Runnable {
    final BaseActivity activity;
    final Error error;

    ShowErrorRunnable( BaseActivity baseActivity, Error error) {
        this.activity = baseActivity;
        this.error = error;
    }

    @Override
    public final void run() {
        this.activity.onError(this.error);
    }
}
