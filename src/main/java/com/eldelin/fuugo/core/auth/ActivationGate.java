/*
 * Authorizer that asks for an activation code until a successful activation is stored. If the
 * default preferences already hold "authorized" as true it reports success at once. Otherwise it
 * shows a code dialog whose listener queries the server and whose callback stores the answer. The
 * static digest helper is shared with ActivationDialogListener to hash the values it sends.
 */
package com.eldelin.fuugo.core.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.eldelin.fuugo.core.AppStringIds;
import com.eldelin.fuugo.core.ui.dialogs.DialogRequest;
import com.eldelin.fuugo.core.ui.dialogs.InputDialog;
import com.eldelin.fuugo.core.ui.dialogs.PasswordRequest;
import com.eldelin.fuugo.utils.Digests;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public final class ActivationGate implements Authorizer {

    /**
     * Base address that ActivationDialogListener prefixes to the activation query.
     */
    final String baseUrl;

    public ActivationGate(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public final void authorize(Context context, AuthListener callback) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        boolean authorized = preferences.getBoolean("authorized", false);
        // A missing flag reads as false, so the first call always goes to the dialog.
        if (!authorized) {
            DialogRequest p = new PasswordRequest();

            p.header = context.getString(AppStringIds.activation_code_title);
            p.body = context.getString(AppStringIds.activation_code_body);
            p.acceptButtonText = context.getString(AppStringIds.activate);
            p.rejectButtonText = context.getString(AppStringIds.messages_exit);
            p.enableRejectButton = true;
            p.size = 2;
            InputDialog inputDialog = InputDialog.newInstance(p);

            inputDialog.setCallback(new ActivationDialogListener(this, inputDialog, callback, context));
            // Because the dialog is not cancelable, back presses and outside taps do not dismiss
            // it; only its two buttons close it and reach the listener.
            inputDialog.setCancelable(false);
            // The dialog needs a support FragmentManager; any other Context throws here, and no
            // listener method is called.
            if (context instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) context;
                inputDialog.show(activity.getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.input.dialog");
            } else {
                throw new IllegalArgumentException("You must pass FragmentActivity as Context!");
            }
        } else {
            callback.onAuthorized(true);
        }
    }

    /**
     * Returns the Digests.sha1Hex form of data, or an empty string when hashing throws, so callers
     * never see the checked exceptions.
     */
    static String digest(String data) {
        String hash = "";
        try {
            hash = Digests.sha1Hex(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return hash;
    }
}
