/*
 * Auth listener holding one native-player fragment and the item to play. When the status arrives,
 * it either starts authorized playback of that item or reports the failed state. Token and error
 * notices leave everything unchanged.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.auth.api.AuthListener;
import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.player.api.MediaItem;

final class PlaybackAuthCallback implements AuthListener {

    final NativePlayerFragment fragment;
    final MediaItem video;

    PlaybackAuthCallback(NativePlayerFragment fragment, MediaItem mediaItem) {
        this.fragment = fragment;
        this.video = mediaItem;
    }

    @Override
    public void notifyStatus(AuthorizationState status) {

        new StringBuilder("onAuthorized() - ").append(status);
        // Only SUBSCRIBED and FREE allow playback. Since both checks are inequalities, a null
        // status also reaches onAuthorizationFailed with the item.
        if (status != AuthorizationState.SUBSCRIBED && status != AuthorizationState.FREE) {
            this.fragment.onAuthorizationFailed(status, this.video);
        } else {
            this.fragment.startAuthorizedPlayback(this.video);
        }

    }

    @Override
    public void notifyToken(String customerToken) {

    }

    @Override
    public void notifyError(String s, String s1) {

    }
}
