package com.eldelin.fuugo.coremobile;

/**
 * Shows the splash's network error dialog once the delay after a lost connection has passed.
 */
final class NoInternetRunnable implements Runnable {
    /**
     * The splash activity stays reachable until this runnable has run or has been removed from its
     * queue.
     */
    final SplashActivity activity;

    NoInternetRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.showNetworkErrorDialog();
    }
}
