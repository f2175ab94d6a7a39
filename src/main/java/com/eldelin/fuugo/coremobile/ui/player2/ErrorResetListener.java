/*
 * Error listener that only clears the fragment's preparing flag and returns true, so nothing is
 * reported or restarted.
 */
package com.eldelin.fuugo.coremobile.ui.player2;

import android.media.MediaPlayer;

final class ErrorResetListener implements MediaPlayer.OnErrorListener {

    final ErrorReporter task;

    ErrorResetListener(ErrorReporter errorReporter)
    {
        this.task = errorReporter;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra)
    {
        task.fragment.preparing = false;
        return true;
    }
}
