/*
 * Dialog callback whose reject only dismisses the dialog. Accept dismisses it and then starts
 * SubscriptionRenewalActivity for a result.
 */
package com.eldelin.fuugo.coremobile;

import android.content.Intent;

import com.eldelin.fuugo.core.ui.dialogs.SimpleDialog;
import com.eldelin.fuugo.core.ui.dialogs.DialogCallback;

final class SubscriptionRenewalDialogCallback implements DialogCallback {
    final BaseActivity activity;
    final SimpleDialog dialog;

    SubscriptionRenewalDialogCallback( BaseActivity baseActivity, SimpleDialog actionDialog) {
        this.activity = baseActivity;
        this.dialog = actionDialog;
    }

    @Override
    public final void onReject() {
        this.dialog.dismiss();
    }

    @Override
    public final void onAccept() {
        this.dialog.dismiss();
        BaseActivity baseActivity = this.activity;
        Intent intent = new Intent(baseActivity, SubscriptionRenewalActivity.class);
        // The login key comes from the application's CSM config; the cast assumes the application
        // is a MobileApplication.
        intent.putExtra("com.eldelin.fuugo.core.extras.id.login.key", ((MobileApplication) baseActivity.getApplication()).csmConfig.loginKey);
        // The activity's onActivityResult must check for request code 27 to recognize this
        // renewal's result.
        baseActivity.startActivityForResult(intent, 27);
    }
}
