/*
 * Dialog callback in which accept dismisses the dialog and opens the system Wi-Fi settings screen
 * through its intent action. Reject finishes the activity and then logs the user out through the
 * application.
 */
package com.eldelin.fuugo.coremobile;

import android.content.Intent;

import com.eldelin.fuugo.core.ui.dialogs.SimpleDialog;
import com.eldelin.fuugo.core.ui.dialogs.DialogCallback;

final class WifiSettingsDialogCallback implements DialogCallback {
    final BaseActivity activity;
    final SimpleDialog dialog;

    WifiSettingsDialogCallback(BaseActivity baseActivity, SimpleDialog actionDialog) {
        this.activity = baseActivity;
        this.dialog = actionDialog;
    }

    @Override
    public final void onReject() {
        this.activity.finish();
        ((MobileApplication) this.activity.getApplication()).logoutUser();
    }

    @Override
    public final void onAccept() {
        this.dialog.dismiss();
        this.activity.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
    }
}
