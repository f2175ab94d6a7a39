/*
 * A Runnable that calls the splash activity's proceed step when run.
 */
package com.eldelin.fuugo.coremobile;

final class SplashStartRunnable implements Runnable {
        final SplashActivity activity;

        SplashStartRunnable(SplashActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            this.activity.proceed();
        }
    }
