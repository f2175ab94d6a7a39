/*
 * Receives the outcome of an age check for one piece of content and either starts program
 * monitoring for that content or broadcasts a playback interruption that carries the content id
 * and the resulting state.
 */
package com.eldelin.fuugo.core;

import android.content.Intent;

import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.core.subscription.AgeCheckCallback;
import com.eldelin.fuugo.model.Content;

final class AgeVerificationHandler implements AgeCheckCallback {
  final CoreApplication app;
  final Content session;

  AgeVerificationHandler(CoreApplication app, Content session) {
    this.app = app;
    this.session = session;
  }

  @Override public final void onResult(AuthorizationState state) {
    // Any state other than a pass interrupts playback, not only an explicit failure.
    if (state != AuthorizationState.AGE_VERIFICATION_PASS) {
      Intent intent = new Intent("com.eldelin.fuugo.core.event.interrupt.playback");
      intent.putExtra("com.eldelin.fuugo.core.video.id", session.getId());
      intent.putExtra("com.eldelin.fuugo.core.video.status", state);
      app.sendBroadcast(intent);
    } else {
      app.requestProgramMonitor(session);
    }
  }
}
