/*
 * Contract for the activity behind age-gated playback: PlayerCallbacks reads isInFullscreen,
 * requests a check, and a failed result is sent to onPlaybackRestricted.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.core.subscription.AgeCheckCallback;
import com.eldelin.fuugo.player.api.MediaItem;

public interface PlaybackHost
{
    /**
     * pos is an int, so PlayerCallbacks narrows its long position to fit.
     */
    void checkAgeVerification(MediaItem m, int pos, AgeCheckCallback callback);

    void onPlaybackRestricted(AuthorizationState state, MediaItem m, long playPosition);

    boolean isInFullscreen();
}
