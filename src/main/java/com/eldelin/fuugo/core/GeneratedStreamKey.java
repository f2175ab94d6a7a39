package com.eldelin.fuugo.core;

import com.eldelin.fuugo.player.api.MetadataFormatter;
import com.eldelin.fuugo.player.api.PlayableMediaItem;

public final class GeneratedStreamKey implements MetadataFormatter {
  final CoreApplication app;
  final String sessionKey;
  final String sessionSecret;

  public GeneratedStreamKey(CoreApplication app, String sessionKey, String sessionSecret) {
    this.app = app;
    this.sessionKey = sessionKey;
    this.sessionSecret = sessionSecret;
  }

  @Override public final String toString() {
    return "StreamKey@Generated";
  }

  @Override public final String formatTitle(PlayableMediaItem mediaItem) {
    return sessionKey;
  }

  @Override public final String formatSubtitle(PlayableMediaItem mediaItem) {
    return sessionSecret;
  }
}
