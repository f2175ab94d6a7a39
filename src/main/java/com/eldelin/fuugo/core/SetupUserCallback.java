/*
 * Completes user setup during start-up. Success broadcasts the authenticated event and initialises
 * home screen settings. When the subscription block is enabled in configuration, it also loads the
 * paywall's active SKUs into the subscription filter. Failure broadcasts a setup failure that
 * carries the error.
 */
package com.eldelin.fuugo.core;

import android.content.Intent;

import com.eldelin.fuugo.restriction.SubscriptionFilter;
import com.eldelin.fuugo.core.subscription.LoginListener;
import com.eldelin.fuugo.utils.Error;

final class SetupUserCallback implements LoginListener {
  final CoreApplication app;

  SetupUserCallback(CoreApplication app) {
    this.app = app;
  }

  @Override public final void onAuthorized() {
    Intent intent = new Intent("com.eldelin.fuugo.core.event.setup.user.authenticated");
    app.sendBroadcast(intent);
    app.initHomeScreenSettings();
    // With the flag off, the subscription filter is not updated here.
    if (app.getResources().getBoolean(R.bool.cfg_subscription_block_enabled)) {
      SubscriptionFilter.setSubscriptions(app.csmConfig.paywall.getActiveSkus());
    }
  }

  @Override public final void onError2(Error error) {
    new StringBuilder("onError() -  failed to create user. Start over: ").append(error);
    Intent intent = new Intent("com.eldelin.fuugo.core.error.setup.user.authentication.failed");
    intent.putExtra("com.eldelin.fuugo.extras.id.startup.error", error);
    app.sendBroadcast(intent);
  }
}
