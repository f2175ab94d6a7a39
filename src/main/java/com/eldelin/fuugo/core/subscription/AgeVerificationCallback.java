/*
 * Passes an age-check outcome on to an authorization listener: a pass reports the status decided
 * earlier, and any other result is reported in its place.
 */
package com.eldelin.fuugo.core.subscription;

import com.eldelin.fuugo.auth.api.AuthListener;
import com.eldelin.fuugo.auth.api.AuthorizationState;

final class AgeVerificationCallback implements AgeCheckCallback {
    AgeVerificationCallback(Account owner, AuthorizationState status, AuthListener callback) {
        this.account = owner;
        this.status = status;
        this.callback = callback;
    }

    @Override
    public final void onResult(AuthorizationState result) {
        // For example a blocked result replaces SUBSCRIBED, while AGE_VERIFICATION_PASS forwards
        // SUBSCRIBED unchanged.
        if (result == AuthorizationState.AGE_VERIFICATION_PASS) {
            new StringBuilder("... status: ").append(status);
            callback.notifyStatus(status);
        } else
            callback.notifyStatus(result);
    }

    final Account account;
    final AuthorizationState status;
    final AuthListener callback;
}
