/*
 * Runnable that finishes the activity and then logs the user out through the application, in that
 * order.
 */
package com.eldelin.fuugo.coremobile;

final class FinishActivityRunnable implements Runnable {
    final BaseActivity activity;

    FinishActivityRunnable( BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void run() {
        this.activity.finish();
        ((MobileApplication) this.activity.getApplication()).logoutUser();
    }
}
