/*
 * Delivers a flag change with false to the given listener for the given playback session, at
 * whatever time the runnable is executed rather than when it is created.
 */
package com.eldelin.fuugo.core;

import com.eldelin.fuugo.player.api.PlaybackSession;
import com.eldelin.fuugo.player.api.ProviderStateListener;

final class StartFailedRunnable implements Runnable {
  final CoreApplication app;
  final ProviderStateListener listener;
  final PlaybackSession stream;

  StartFailedRunnable(CoreApplication app, ProviderStateListener listener, PlaybackSession stream) {
    this.app = app;
    this.listener = listener;
    this.stream = stream;
  }

  @Override public final void run() {
    listener.onFlagChanged(stream, false);
  }
}
