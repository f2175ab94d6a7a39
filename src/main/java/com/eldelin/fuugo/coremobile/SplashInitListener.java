/*
 * When playback reported through PlaybackCallback finishes, marks the splash activity ready to
 * resume; SplashRetryRunnable makes the same call.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.utils.audio.PlaybackCallback;

final class SplashInitListener
        implements PlaybackCallback {

        final SplashActivity activity;

        SplashInitListener(SplashActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onPlaybackFinished() {
            SplashActivity.markResumeReady(this.activity);
        }
    }
