/*
 * Handles an age check started at a nonzero playback offset: a failed state restricts playback at
 * the offset captured when the check began, not at the current position, and a pass reposts the
 * poll for another check 60000 ms later.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.core.subscription.AgeCheckCallback;

final class LiveHome2AgeRetryCallback implements AgeCheckCallback {
    final LiveHome2PollRunnable parent;
    final int attempt;
    public final void onResult(final AuthorizationState authorizationState) {
        if(authorizationState != AuthorizationState.AGE_VERIFICATION_PASS){
            parent.activity.onPlaybackRestricted(authorizationState, parent.activity.selectedVideo, attempt);
        }
        else{
            parent.activity.handler.postDelayed(parent, 60000L);
        }
    }
    LiveHome2AgeRetryCallback(LiveHome2PollRunnable parent, int attempt) {
        this.parent = parent;
        this.attempt = attempt;
    }
}
