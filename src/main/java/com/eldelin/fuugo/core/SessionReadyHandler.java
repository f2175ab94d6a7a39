/*
 * When content changes, marks the playlist section as fixed, lets the application handle the
 * loaded content, and then broadcasts a ready event.
 */
package com.eldelin.fuugo.core;

import android.content.Intent;

import com.eldelin.fuugo.base.PlaylistSection;
import com.eldelin.fuugo.callbacks.ContentObserver;
import com.eldelin.fuugo.model.Content;

final class SessionReadyHandler implements ContentObserver {
  final CoreApplication app;
  final PlaylistSection player;

  SessionReadyHandler(CoreApplication app, PlaylistSection player) {
    this.app = app;
    this.player = player;
  }

  @Override
  public final void onContentChanged(ContentObserver fanControl, Content contentInfo, boolean __) {
    // Set before the application is notified, so anything it runs already sees the section as
    // fixed.
    player.fixed = true;
    CoreApplication.onContentLoaded(app);
    Intent intent = new Intent("com.eldelin.fuugo.core.event.ready");
    app.sendBroadcast(intent);
  }
}
