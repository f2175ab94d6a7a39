/*
 * Relays session results to the native login screen and ignores every callback once the activity
 * is no longer alive, so a finished screen is not touched.
 */
package com.eldelin.fuugo.core;

import com.eldelin.fuugo.core.subscription.SessionListener;
import com.eldelin.fuugo.utils.Error;

final class LoginCallback implements SessionListener {
  final NativeLoginActivity activity;

  LoginCallback(NativeLoginActivity activity) {
    this.activity = activity;
  }

  @Override public final void onSessionId(String sessionId) {
    if (activity.isActivityAlive()) activity.onSessionReceived(sessionId);
  }

  /**
   * The error's own content is not shown; the user sees a generic network error with an empty
   * details text.
   */
  @Override public final void onError3(Error e) {
    if (activity.isActivityAlive()) {
      activity.finishWithError(
          activity.getString(R.string.network_error),
          activity.getString(R.string.no_internet_connection),
          "");
    }
  }

  @Override public final void onUnknownError() {
    if (activity.isActivityAlive()) activity.finishWithMalformedResponse();
  }
}
