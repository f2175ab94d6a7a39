/*
 * Handles the outcome of an age check started before playback: a pass seeks the player fragment to
 * the position captured at start, and any other state goes to its age verifier along with the
 * current video.
 */
package com.eldelin.fuugo.coremobile.ui.player2;

import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.core.subscription.AgeCheckCallback;

final class AgeVerificationCallback implements AgeCheckCallback {
    final PlayerControlsBridge bridge;
    final int position;

    AgeVerificationCallback(PlayerControlsBridge aBridge, final int preRoll) {
        bridge = aBridge;
        position = preRoll;
    }

    @Override
    public final void onResult(AuthorizationState result) {
        if (result == AuthorizationState.AGE_VERIFICATION_PASS)
            bridge.fragment.seekFromPosition(position);
        else
            bridge.fragment.ageVerifier.handleAgeResult(result, bridge.fragment.currentVideo, position);
    }

}
