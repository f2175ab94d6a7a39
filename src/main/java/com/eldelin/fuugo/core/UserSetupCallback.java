/*
 * Completes user setup: success broadcasts the authenticated event and initialises home screen
 * settings, and failure broadcasts the setup failure with the error attached.
 */
package com.eldelin.fuugo.core;

import android.content.Intent;

import com.eldelin.fuugo.core.subscription.LoginListener;
import com.eldelin.fuugo.utils.Error;

final class UserSetupCallback implements LoginListener {
  final CoreApplication app;

  UserSetupCallback(CoreApplication app) {
    this.app = app;
  }

  @Override public final void onAuthorized() {
    Intent intent = new Intent("com.eldelin.fuugo.core.event.setup.user.authenticated");
    app.sendBroadcast(intent);
    app.initHomeScreenSettings();
  }

  @Override public final void onError2(Error error) {
    new StringBuilder("onError() -  failed to create user.").append(error);
    Intent intent = new Intent("com.eldelin.fuugo.core.error.setup.user.authentication.failed");
    // Receivers read the error under the start-up error extra key.
    intent.putExtra("com.eldelin.fuugo.extras.id.startup.error", error);
    app.sendBroadcast(intent);
  }
}
