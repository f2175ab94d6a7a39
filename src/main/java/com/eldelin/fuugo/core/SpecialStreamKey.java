/*
 * Supplies stream credentials as metadata. The title is always empty, and the subtitle is an MD5
 * hex digest built from the stream password resource and the second value of the first front-end
 * pair.
 */
package com.eldelin.fuugo.core;

import android.util.Pair;

import com.eldelin.fuugo.player.api.MetadataFormatter;
import com.eldelin.fuugo.player.api.PlayableMediaItem;
import com.eldelin.fuugo.utils.Digests;

final class SpecialStreamKey implements MetadataFormatter {
  final CoreApplication app;

  SpecialStreamKey(CoreApplication app) {
    this.app = app;
  }

  @Override public final String formatTitle(PlayableMediaItem mediaItem) {
    return "";
  }

  @Override public final String formatSubtitle(PlayableMediaItem mediaItem) {
    // Stays empty if there are no front-end pairs.
    String key = "";
    // The first front end wins.
    for (Pair<String, String> resource : app.getFrontEndPairs()) {
      String secret = app.getString(R.string.stream_password);
      // For password p and second value v, the hashed input is "p,v,", including the trailing
      // comma.
      key = Digests.md5Hex(secret + "," + resource.second + ",");
      break;
    }
    return key;
  }

  @Override public final String toString() {
    return "StreamKey@Special";
  }
}
