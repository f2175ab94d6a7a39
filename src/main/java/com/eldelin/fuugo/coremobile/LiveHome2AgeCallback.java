/*
 * Handles an age check started by LiveHome2PollRunnable without an offset: any state other than a
 * pass restricts playback at the player position read when the result arrives, while a pass
 * reposts the poll on the activity's handler so the check runs again after 60000 ms.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.core.subscription.AgeCheckCallback;

final class LiveHome2AgeCallback implements AgeCheckCallback {
    final LiveHome2PollRunnable parent;
    public final void onResult(final AuthorizationState authorizationState) {
        if(authorizationState != AuthorizationState.AGE_VERIFICATION_PASS){
            parent.activity.onPlaybackRestricted(authorizationState, parent.activity.selectedVideo, parent.activity.playerFragment.getCurrentPosition());
        }
        else{
            parent.activity.handler.postDelayed(parent, 60000L);
        }
    }
    LiveHome2AgeCallback(LiveHome2PollRunnable parent) {
        this.parent = parent;
    }
}
