/*
 * A Runnable that marks the splash activity ready to resume, the same step SplashInitListener
 * takes when playback ends.
 */
package com.eldelin.fuugo.coremobile;

final class SplashRetryRunnable implements Runnable {
        final SplashActivity activity;

        SplashRetryRunnable(SplashActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            SplashActivity.markResumeReady(this.activity);
        }
    }
