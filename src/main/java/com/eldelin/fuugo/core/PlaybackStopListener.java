/*
 * Reacts to a video front end reporting ready after a stop by cancelling through the home screen
 * controller; flag changes and error messages are ignored.
 */
package com.eldelin.fuugo.core;

import com.eldelin.fuugo.player.api.PlaybackSession;
import com.eldelin.fuugo.player.api.ProviderStateListener;

final class PlaybackStopListener implements ProviderStateListener {
  final CoreApplication app;

  PlaybackStopListener(CoreApplication app) {
    this.app = app;
  }

  @Override public final void onReady(PlaybackSession playbackSession) {
    new StringBuilder("onStopped() - ").append(playbackSession);
    app.homeScreenController.notifyCancel();
  }

  @Override public final void onFlagChanged(PlaybackSession playbackSession, boolean __) {}
  @Override public final void onErrorMessage(PlaybackSession playbackSession, String __) {}
}
