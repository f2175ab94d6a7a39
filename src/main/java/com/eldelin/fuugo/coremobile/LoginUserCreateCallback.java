package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.subscription.LoginListener;

/**
 * Callbacks for user creation in LoginActivity. An error ends the activity, passing on error
 * message and details.
 */
final class LoginUserCreateCallback implements LoginListener {
    final LoginActivity activity;
    public final void onAuthorized() {
        LoginActivity.finishWithLoginOk(activity);
    }

    @Override
    public final void onError2(com.eldelin.fuugo.utils.Error error) {
        activity.finishWithError("Failed to create user", error.message, error.details);
    }
    LoginUserCreateCallback(LoginActivity activity) {
        this.activity = activity;
    }
}
