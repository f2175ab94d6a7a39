/*
 * Handles the reply for one interface candidate. A response equal to the authorizer's key stores
 * "authorized" as true and reports success. Any other outcome drops that candidate from pending
 * and lets checkNext send the next one or report false.
 */
package com.eldelin.fuugo.core.auth;

import android.content.SharedPreferences;

import com.eldelin.fuugo.utils.http.QueryCallback;
import com.eldelin.fuugo.utils.http.Query;

final class InterfaceCallback implements QueryCallback {
    final InterfaceAuthorizer owner;
    final SharedPreferences preferences;
    final AuthListener callback;
    final String candidate;

    InterfaceCallback(InterfaceAuthorizer owner,
            SharedPreferences preferences, AuthListener callback, String candidate) {
        this.owner = owner;
        this.preferences = preferences;
        this.callback = callback;
        this.candidate = candidate;
    }

    @Override
    public final void onResult(Query query, boolean success) {
        new StringBuilder("onFinished() - ").append(query.response)
        .append(", ").append(success);

        if (success) {
            String response = query.response;
            // This is an exact string match, so a response that differs only by whitespace or case
            // does not authorize.
            if (response.equals(owner.key)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("authorized", true);
                editor.commit();
                callback.onAuthorized(true);
            } else if (response.equals(owner.salt)) {
                owner.pending.remove(candidate);
                owner.checkNext(callback, preferences);
            } else {
                // try next interface
                owner.pending.remove(candidate);
                owner.checkNext(callback, preferences);
            }
        } else {
            // A failed query is treated like a wrong answer, so one unreachable attempt does not
            // stop the remaining candidates.
            owner.pending.remove(candidate);
            owner.checkNext(callback, preferences);
        }
    }
}
