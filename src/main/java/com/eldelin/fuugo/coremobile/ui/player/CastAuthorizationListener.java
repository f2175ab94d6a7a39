/*
 * Auth listener for the cast fragment. It reads the fragment's currentVideo and remote position
 * when the status arrives, not when the listener was created. It then either reports the status to
 * the activity callback or hands the item to restoreVideoPosition.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.auth.api.AuthListener;
import com.eldelin.fuugo.auth.api.AuthorizationState;

final class CastAuthorizationListener implements AuthListener {

    final CastPlayerFragment owner;

    CastAuthorizationListener(CastPlayerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void notifyToken(String customerToken) {
        // do nothing
    }

    @Override
    public void notifyStatus(AuthorizationState status) {
        new StringBuilder("onAuthorized() - ").append(status);
        // SUBSCRIBED and FREE pass. Every other state goes to playerCallback.onPlaybackAuthorized
        // together with the item and the current remote position.
        if (status != AuthorizationState.SUBSCRIBED && status != AuthorizationState.FREE) {
            this.owner.playerCallback.onPlaybackAuthorized(status, owner.currentVideo, owner.getCurrentPosition());
        } else {
            owner.restoreVideoPosition(owner.currentVideo, owner.getCurrentPosition());
        }
    }

    @Override
    public void notifyError(String cmd, String s) {

    }
}
