/*
 * Auth listener tied to one native-player fragment and one media item. A status report routes the
 * item to either startAuthorizedPlayback or onAuthorizationFailed. Token and error reports have no
 * effect.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.auth.api.AuthListener;
import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.player.api.MediaItem;

final class AuthorizationCallback implements AuthListener {

    final NativePlayerFragment fragment;
    final MediaItem video;

    AuthorizationCallback(NativePlayerFragment fragment, MediaItem mediaItem) {

        this.fragment = fragment;
        this.video = mediaItem;
    }

    @Override
    public void notifyStatus(AuthorizationState status) {

        new StringBuilder("onAuthorized() - ").append(status);
        // Only SUBSCRIBED and FREE count as authorized. Any other state, null included, takes the
        // failure path with the state passed along.
        if (status != AuthorizationState.SUBSCRIBED && status != AuthorizationState.FREE) {
            this.fragment.onAuthorizationFailed(status, video);
        } else {
            this.fragment.startAuthorizedPlayback(video);
        }
    }

    @Override
    public void notifyToken(String s) {

    }

    @Override
    public void notifyError(String s, String s1) {

    }
}
