/*
 * Starts the application's authorization flow, handing the controller the application context and
 * the application itself.
 */
package com.eldelin.fuugo.core;

final class ApplicationSetupRunnable implements Runnable {
  final CoreApplication app;

  ApplicationSetupRunnable(CoreApplication app) {
    this.app = app;
  }

  @Override public final void run() {
    app.adobePassController.startFlow(app.getApplicationContext(), app);
  }
}
