package com.eldelin.fuugo.coremobile.ui.player2;

import com.eldelin.fuugo.player.api.MediaItem;

/**
 * Adapts the PlayerControls calls onto PlayerFragment fields and methods.
 */
final class   PlayerControlsBridge implements PlayerControls {
    final PlayerFragment fragment;

    PlayerControlsBridge(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void start() {
        int preRoll = fragment.getPlaybackPosition();
        // Age-restricted items go through the verifier first; playback then starts from the
        // callback with the same pre-roll value.
        if (fragment.ageVerifier.requiresAgeCheck()
                && fragment.currentVideo.getStreamInfo().isRestricted())
            fragment.ageVerifier.checkAge(fragment.currentVideo, preRoll, new AgeVerificationCallback(this, preRoll));
        else
            fragment.seekFromPosition(preRoll);
    }

    @Override
    public final boolean isPlaying() {
        return fragment.isAutoHideEnabled();
    }

    @Override
    public final int getPosition() {
        return fragment.getLayoutId();
    }

    @Override
    public final MediaItem getItem() {
        return fragment.currentVideo;
    }

    @Override
    public final void setFullscreen(boolean enter) {
        // The play/pause button: the player pauses with the controls kept up, or plays on from
        // where it stopped, unless it already does what the button now shows.
        if (enter == fragment.isAutoHideEnabled())
            fragment.togglePlayPause();
        // Showing controls cancels every pending message on the handler, not only the hide task.
        if (enter) {
            // Remove pending timers, we're displaying controls
            fragment.handler.removeCallbacksAndMessages(null);
        }
        else {
            if (fragment.fullScreen)
                // Start timer to hide controls
                fragment.handler.postDelayed(fragment.hideControlsTask, 6000L);
        }
        fragment.refreshControls();
    }

    @Override
    public final void stop() {
        fragment.callback.onPlayerReady();
    }

}
