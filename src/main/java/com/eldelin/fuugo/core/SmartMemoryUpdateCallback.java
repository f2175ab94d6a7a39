/*
 * Completion callback for the remote smart memory update; it only builds a status text from the
 * response or the status message and changes no application state.
 */
package com.eldelin.fuugo.core;

import com.eldelin.fuugo.utils.http.Query;
import com.eldelin.fuugo.utils.http.QueryCallback;

final class SmartMemoryUpdateCallback implements QueryCallback {
  final CoreApplication app;

  SmartMemoryUpdateCallback(CoreApplication app) {
    this.app = app;
  }

  @Override public final void onResult(Query query, boolean success) {
    if (success) {
      new StringBuilder("updateRemoteSmartMemory() - SUCCESS: ").append(query.response);
    } else {
      new StringBuilder("updateRemoteSmartMemory() - FAILED: ").append(query.statusMessage);
    }
  }
}
