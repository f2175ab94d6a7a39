/*
 * Reacts to the activation code dialog. Rejecting closes it and reports cancellation. Accepting
 * closes it and sends a GET request to the gate's base URL carrying digests of the eth0 and wlan0
 * addresses and of the typed code, with the reply handled by ActivationCallback.
 */
package com.eldelin.fuugo.core.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.eldelin.fuugo.core.ui.dialogs.DialogCallback;
import com.eldelin.fuugo.core.ui.dialogs.InputDialog;
import com.eldelin.fuugo.utils.http.GetQuery;
import com.eldelin.fuugo.utils.http.NetworkUtils;
import com.eldelin.fuugo.utils.http.QueryCallback;

final class ActivationDialogListener implements DialogCallback {
    final ActivationGate owner;
    final InputDialog dialog;
    final AuthListener callback;
    final Context context;

    ActivationDialogListener(ActivationGate owner, InputDialog dialog,
            AuthListener callback, Context context) {
        this.owner = owner;
        this.dialog = dialog;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void onReject() {
        dialog.dismiss();
        callback.onCancelled();
    }

    @Override
    public final void onAccept() {
        dialog.dismiss();

        final String baseUrl = owner.baseUrl;
        final String activationCode = dialog.getText();

        String ethAddr = NetworkUtils.getInterfaceAddress("eth0");
        String wlanAddr = NetworkUtils.getInterfaceAddress("wlan0");
        // The query looks like base + "?eth=<digest>&wlan=<digest>&activation_code=<digest>"; the
        // code is sent only as a digest, and a digest that fails to compute appears as an empty
        // value.
        String query = baseUrl
                + "?eth=" + ActivationGate.digest(ethAddr)
                + "&wlan=" + ActivationGate.digest(wlanAddr)
                + "&activation_code=" + ActivationGate.digest(activationCode);

        // These are the same default preferences ActivationGate reads, so a flag saved by the
        // callback is seen on the next authorize call.
        final SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        QueryCallback queryCallback = new ActivationCallback(owner, preferences,
                callback);
        new GetQuery(query).send(queryCallback);
    }
}
