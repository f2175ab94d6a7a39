/*
 * Handles the server reply to an activation request: on a successful query the body is parsed as
 * JSON, the outcome is saved under the "authorized" preference, and the AuthListener is told.
 * Transport failures and unparsable bodies go to onError instead and leave the stored flag
 * unchanged.
 */
package com.eldelin.fuugo.core.auth;

import android.content.SharedPreferences;

import com.eldelin.fuugo.utils.http.QueryCallback;
import com.eldelin.fuugo.utils.http.Query;

import org.json.JSONException;
import org.json.JSONObject;

final class ActivationCallback implements QueryCallback {
    final ActivationGate owner;
    final SharedPreferences preferences;
    final AuthListener callback;

    ActivationCallback(ActivationGate owner, SharedPreferences preferences,
            AuthListener callback) {
        this.owner = owner;
        this.preferences = preferences;
        this.callback = callback;
    }

    @Override
    public final void onResult(Query query, boolean success) {
        new StringBuilder("onFinished() - ").append(query.response);
        if (success) {
            try {
                boolean authorized = true;
                JSONObject jsonObject = new JSONObject(query.response);
                // Only a "status" member equal to "ok" authorizes, so {"status":"ok"} gives true,
                // while {"status":"denied"} or a body without "status" gives false.
                if (jsonObject.has("status") && jsonObject.getString("status").compareTo("ok") == 0) {
                    authorized = true;
                } else {
                    authorized = false;
                }
                // A stored false keeps ActivationGate showing the code dialog on later calls;
                // commit writes synchronously, so the flag is persisted before the listener runs.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("authorized", authorized);
                editor.commit();
                callback.onAuthorized(authorized);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onError();
            }
        } else {
            callback.onError();
        }
    }
}
