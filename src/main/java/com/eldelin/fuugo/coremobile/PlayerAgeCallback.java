/*
 * Handles an age check started by PlayerPollRunnable: a failed state restricts playback of the
 * current video at the player position read when the result arrives, while a pass reposts the poll
 * so the check repeats 60000 ms later.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.core.subscription.AgeCheckCallback;

final class PlayerAgeCallback implements AgeCheckCallback {
    final PlayerPollRunnable parent;
    public final void onResult(final AuthorizationState authorizationState) {
        if(authorizationState != AuthorizationState.AGE_VERIFICATION_PASS){
            parent.activity.onPlaybackRestricted(authorizationState, parent.activity.currentVideo, parent.activity.playerFragment.getCurrentPosition());
        }
        else{
            parent.activity.handler.postDelayed(parent, 60000L);
        }
    }
    PlayerAgeCallback(PlayerPollRunnable parent) {
        this.parent = parent;
    }
}
