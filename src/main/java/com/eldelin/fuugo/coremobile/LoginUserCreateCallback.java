package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.subscription.LoginListener;

/**
 * Callbacks for user creation in LoginActivity. An error ends the activity, passing on error
 * fields b and c.
 */
final class LoginUserCreateCallback implements LoginListener {
    final LoginActivity activity;
    public final void onAuthorized() {
        activity.finishUserCreation();
    }

    @Override
    public final void onError(com.eldelin.fuugo.utils.Error error) {
        activity.finishWithError("Failed to create user", error.b, error.c);
    }
    LoginUserCreateCallback(LoginActivity activity) {
        this.activity = activity;
    }
}
