/*
 * Runs the application's step for when all video front ends have started, each time it is
 * executed.
 */
package com.eldelin.fuugo.core;

final class RefreshRunnable implements Runnable {
  final CoreApplication app;

  RefreshRunnable(CoreApplication app) {
    this.app = app;
  }

  @Override public final void run() {
    CoreApplication.onVideoFrontEndsStarted(app);
  }
}
