/*
 * Error listener that only cancels the fragment's timeout and returns true, which under the
 * OnErrorListener contract marks the error as handled.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.media.MediaPlayer;

final class IgnoreErrorListener implements MediaPlayer.OnErrorListener {

    final FallbackRunnable runnable;

    IgnoreErrorListener(FallbackRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        this.runnable.fragment.cancelTimeout();
        return true;
    }
}
