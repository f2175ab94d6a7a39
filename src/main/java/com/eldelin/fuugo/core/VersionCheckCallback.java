/*
 * Handles the version check reply. When the JSON status is "error", the type, title and body of
 * the nested message are shown as a push notification. Any other status, a missing status or a
 * failed request shows nothing.
 */
package com.eldelin.fuugo.core;

import com.eldelin.fuugo.core.subscription.SimplePushMessage;
import com.eldelin.fuugo.utils.http.Query;
import com.eldelin.fuugo.utils.http.QueryCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class VersionCheckCallback implements QueryCallback {
  final CoreApplication app;

  VersionCheckCallback(CoreApplication app) {
    this.app = app;
  }

  @Override public final void onResult(Query query, boolean success) {
    if (success) {
      try {
        JSONObject jobj = new JSONObject(query.response);
        if (jobj.has("status")) {
          String status = jobj.getString("status");
          if (status.equals("error")) {
            // A missing message object or field throws JSONException, which is caught below, so no
            // notification appears.
            JSONObject messageObject = jobj.getJSONObject("message");
            String type = messageObject.getString("type");
            String title = messageObject.getString("title");
            String body = messageObject.getString("body");
            app.pushNotifier.show(
                new SimplePushMessage(type, title, body)
            );
          }
        }
      } catch (JSONException e) {
        new StringBuilder("checkVersion() - ERROR - invalid response: ").append(query.response);
      }
    } else {
      new StringBuilder("checkVersion() - ERROR - version check failed: ").append(query.statusMessage);
    }
  }
}
