/*
 * Session callbacks for LoginActivity. Each result is acted on only while the activity reports
 * itself alive, so a response arriving after it ends is dropped. A session id continues the login,
 * an unknown error finishes with a malformed response, and a reported error finishes with a fixed
 * title and text plus the error's message.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.subscription.SessionListener;

final class LoginSessionCallback implements SessionListener {
    final LoginActivity activity;
    public final void onSessionId(final String sessionId) {
        if(activity.isActivityAlive()) {
            LoginActivity.onSessionReady(activity, sessionId);
        }
    }
    public final void onUnknownError() {
        if(activity.isActivityAlive()) {
            LoginActivity.finishWithMalformedResponse(activity);
        }
    }
    public final void onError3(final com.eldelin.fuugo.utils.Error error) {
        new StringBuilder().append("onError() - ").append(error);
        if(activity.isActivityAlive()){
            // Only the error's message is passed on here.
            activity.finishWithError("Request failed!", "Unable to establish session.", error.message);
        }
    }
    LoginSessionCallback(LoginActivity activity) {
        this.activity = activity;
    }
}
