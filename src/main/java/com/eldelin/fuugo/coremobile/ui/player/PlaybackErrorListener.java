/*
 * Main error handler of the native player. Unless the fragment is stopped, it records an Error
 * built from the fragment's own descriptions with code 3007. It then either restarts when
 * canAutoRestart allows it, or gives up: it hides the loading screen, shows the whole error list,
 * resets retries and settles the stream.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.media.MediaPlayer;
import android.view.View;

import com.eldelin.fuugo.coremobile.StringIds;
import com.eldelin.fuugo.utils.Error;

final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {

    final NativePlayerFragment fragment;

    PlaybackErrorListener(NativePlayerFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {

        new StringBuilder("onError() - what: ").append(what).append(", extra: ").append(extra);
        // The timeout is cancelled before the stopped check, so this happens for every error, even
        // after a stop.
        this.fragment.cancelTimeout();
        if (!this.fragment.stopped) {
            Error error = new Error(this.fragment.getString(StringIds.unable_to_play), NativePlayerFragment.getErrorReason(fragment.videoView.getContext(), what, extra), this.fragment.describeError(what, extra), 3007);
            // Errors accumulate in the fragment's list, and the give-up path passes the whole
            // list, earlier entries included.
            this.fragment.errors.add(error);
            if (this.fragment.canAutoRestart(what, extra)) {
                this.fragment.restart();
            } else {
                this.fragment.loadingScreen.setVisibility(View.GONE);
                this.fragment.messenger.onSearchError(this.fragment.getResources().getString(StringIds.unable_to_play), this.fragment.getResources().getString(StringIds.too_many_errors), this.fragment.errors);
                this.fragment.resetRetries();
                this.fragment.onStreamSettled();
            }

            // An extra of Integer.MIN_VALUE gets cleanup whatever the restart decision was. A
            // playing view is reset, and this listener is removed from the view.
            if (extra == Integer.MIN_VALUE) {
                if (this.fragment.videoView.isPlaying()) {
                    this.fragment.videoView.resetPlayer(true);
                }

                this.fragment.videoView.setOnErrorListener((MediaPlayer.OnErrorListener) null);
            }
        }

        // Returning true reports the error as handled under the OnErrorListener contract.
        return true;
    }
}
