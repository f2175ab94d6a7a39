/*
 * Processes the login server's reply on the native login screen. The loading wheel is hidden first
 * in every case. A JSON reply whose status is "ok" moves on to requesting access with the
 * activity's stored session id. Any other status, a reply without a status, malformed JSON or a
 * failed request instead reveals the error view with a matching message.
 */
package com.eldelin.fuugo.core;

import android.view.View;

import com.eldelin.fuugo.utils.http.Query;
import com.eldelin.fuugo.utils.http.QueryCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginResponseCallback implements QueryCallback {
  final NativeLoginActivity activity;

  LoginResponseCallback(NativeLoginActivity activity) {
    this.activity = activity;
  }

  @Override public final void onResult(Query conn, boolean success) {
    // Stop loading indicator.
    activity.loadingWheel.setVisibility(View.GONE);

    if (success) {
      try {
        JSONObject jobj = new JSONObject(conn.response);
        if (jobj.has("status")) {
          String status = jobj.getString("status");
          // The comparison is case-sensitive, so a status of "OK" takes the error branch.
          if (status.compareTo("ok") == 0) {
            activity.requestAccess(activity.sessionId);
          } else {
            // An absent description stays empty, so a status of "denied" alone shows "DENIED. ".
            String description = "";
            if (jobj.has("description")) {
              description = jobj.getString("description");
            }
            new StringBuilder("... WARNING - result not ok: ").append(status).append(". ").append(description);
            // Show error.
            activity.errorView.setVisibility(View.VISIBLE);
            // %S upper-cases both values, so status "denied" with description "bad password" shows
            // "DENIED. BAD PASSWORD".
            activity.errorView.setText(String.format("%S. %S", status, description));
          }
        } else {
          new StringBuilder("... - ERROR - response doesn't have expected node: ").append(conn.response);
          activity.errorView.setVisibility(View.VISIBLE);
          activity.errorView.setText(activity.getString(R.string.server_error));
        }
      } catch (JSONException e) {
        new StringBuilder("... - ERROR - malformed response: ").append(conn.response);
        activity.errorView.setVisibility(View.VISIBLE);
        activity.errorView.setText(activity.getString(R.string.server_error));
      }
    } else {
      new StringBuilder("... WARNING -  failed: ").append(conn.statusMessage);
      // Show error.
      activity.errorView.setVisibility(View.VISIBLE);
      activity.errorView.setText(activity.getString(R.string.connection_error));
    }
  }
}
