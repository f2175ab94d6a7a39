/*
 * Watches video front ends during start-up. Each flag change checks whether all front ends have
 * started and, once they have, continues the application's start-up. A front end that reports an
 * error causes a start-up error broadcast.
 */
package com.eldelin.fuugo.core;

import android.content.Intent;

import com.eldelin.fuugo.player.api.PlaybackSession;
import com.eldelin.fuugo.player.api.ProviderStateListener;
import com.eldelin.fuugo.utils.Error;

final class PlaybackStartListener implements ProviderStateListener {
  final CoreApplication app;

  PlaybackStartListener(CoreApplication app) {
    this.app = app;
  }
  /**
   * Readiness is ignored; this listener acts only on flag changes and error messages.
   */
  @Override public final void onReady(PlaybackSession source) {}

  @Override public final void onFlagChanged(PlaybackSession playbackSession, boolean authIdChanged) {
    new StringBuilder("onStarted() - ").append(playbackSession)
        .append(", auth id changed: ").append(authIdChanged);
    // Start-up continues only after every front end has started, so flag changes from earlier
    // front ends do nothing further.
    if (app.allVideoFrontEndsStarted()) {
      new StringBuilder("... credentials: ").append(playbackSession.getSourceInfo().first)
          .append(", ").append(playbackSession.getSourceInfo().second);
      CoreApplication.onVideoFrontEndsStarted(app);
    }
  }

  @Override public final void onErrorMessage(PlaybackSession playbackSession, String what) {
    Intent intent = new Intent("com.eldelin.fuugo.core.error.video.frontend.failed.to.start");
    // The error is titled with the session id and carries the reported text as its message.
    intent.putExtra("com.eldelin.fuugo.extras.id.startup.error",
        new Error(playbackSession.getId() + " failed to start", what, 3013));
    app.sendBroadcast(intent);
  }
}
