/*
 * Ends the native login screen when user creation completes: success finishes it as successful,
 * and an error finishes it with a fixed title plus the error's message and details.
 */
package com.eldelin.fuugo.core;

import com.eldelin.fuugo.core.subscription.LoginListener;
import com.eldelin.fuugo.utils.Error;

final class CreateUserCallback implements LoginListener {
  final NativeLoginActivity activity;

  CreateUserCallback(NativeLoginActivity activity) {
    this.activity = activity;
  }

  @Override public final void onAuthorized() {
    activity.finishWithSuccess();
  }

  @Override public final void onError2(Error error) {
    activity.finishWithError("Failed to create user", error.message, error.details);
  }
}
