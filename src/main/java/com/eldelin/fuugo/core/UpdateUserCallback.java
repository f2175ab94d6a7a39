package com.eldelin.fuugo.core;

import android.content.Intent;

import com.eldelin.fuugo.core.subscription.LoginListener;
import com.eldelin.fuugo.core.subscription.PlaybackTracker;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlayableMediaItem;
import com.eldelin.fuugo.utils.Error;

/**
 * Runs after a user update for one item id succeeds. If that item is playable, it refreshes the
 * item's authorization token and schedules a further user update for it. If the playback tracker
 * is initialized, it then receives the paywall's authentication id and a play event for the
 * username, and a trial check event is broadcast. Errors are only described, not acted on.
 */
final class UpdateUserCallback implements LoginListener {
  final CoreApplication app;
  final int itemId;

  UpdateUserCallback(CoreApplication app, int itemId) {
    this.app = app;
    this.itemId = itemId;
  }

  @Override public final void onAuthorized() {
    MediaItem selectedItem = app.findVideoById(itemId);
    // instanceof also rejects a null lookup result, so an unknown id skips the token step.
    if (selectedItem instanceof PlayableMediaItem) {
      PlayableMediaItem  playable  = (PlayableMediaItem) selectedItem;
      CoreApplication.updateVideoAuthorizationToken(app, playable);
      app.scheduleUserUpdate(playable);
    }
    if (PlaybackTracker.isInitialized()) {
      PlaybackTracker.getInstance().authenticationId = app.csmConfig.paywall.getAuthenticationId();
      PlaybackTracker.getInstance().addPlayEvent(app.csmConfig.paywall.getUsername());
      Intent intent = new Intent("com.eldelin.fuugo.core.event.trial.check.required");
      app.sendBroadcast(intent);
    }
  }

  @Override public final void onError2(Error e) {
    new StringBuilder("onError() - updateUser() failed to create user:").append(e);
  }
}
