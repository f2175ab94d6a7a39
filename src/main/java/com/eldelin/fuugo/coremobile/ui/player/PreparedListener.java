/*
 * Preparation listener for the native player. On success it cancels the timeout and, unless the
 * fragment is stopped, starts the view, records its duration, reschedules the cast helper and
 * settles the stream. Below API level 17 it also runs the rendering-started steps that
 * InfoListener covers on newer levels. A timeout stops playback, shows a timeout message and
 * settles the stream too.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;

import com.eldelin.fuugo.coremobile.StringIds;
import com.eldelin.fuugo.coremobile.ui.MediaPreparationListener;
import com.eldelin.fuugo.player.api.PlaybackCallback;

final class PreparedListener implements MediaPreparationListener {

    final NativePlayerFragment fragment;
    final PlaybackCallback callback;

    PreparedListener(NativePlayerFragment fragment, PlaybackCallback callback) {

        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        this.fragment.cancelTimeout();
        // When stopped, nothing starts. A failure message appears only if a video is pending;
        // otherwise the callback ends silently.
        if (!this.fragment.stopped) {
            if (Build.VERSION.SDK_INT < 17) {
                this.fragment.loadingScreen.setVisibility(View.GONE);
                if (this.callback != null) {
                    this.callback.onMediaPlaybackStarted();
                }
                this.fragment.onRenderingStarted();
            }

            this.fragment.playVideo();
            this.fragment.videoView.start();
            // The duration is read after start and passed to the fragment for display.
            this.fragment.updateDuration(this.fragment.videoView.getDuration());
            if (Build.VERSION.SDK_INT < 17) {
                this.fragment.refreshVideoDisplay();
            }

            // Removing before reposting leaves one pending copy from this call. The cast helper
            // then runs 5000 ms after each successful prepare.
            if (this.fragment.castHelper != null) {
                this.fragment.handler.removeCallbacks(this.fragment.castHelper);
                this.fragment.handler.postDelayed(this.fragment.castHelper, 5000L);
            }
            this.fragment.onStreamSettled();
        } else if (this.fragment.pendingVideo != null) {
            this.fragment.loadingScreen.setVisibility(View.GONE);
            this.fragment.messenger.onSearchStarted(this.fragment.getString(StringIds.message_failed));
        }

    }

    @Override
    public void onTimeout() {

        // Cancels first and settles last, in the same order as the success path.
        this.fragment.cancelTimeout();
        this.fragment.stopPlayback();
        this.fragment.loadingScreen.setVisibility(View.GONE);
        this.fragment.messenger.onSearchStarted(this.fragment.getString(StringIds.timeout));
        this.fragment.onStreamSettled();
    }

}
