package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialogs.SimpleDialog;
import com.eldelin.fuugo.core.ui.dialogs.DialogCallback;

final class StringDialogCallback implements DialogCallback {
    final BaseActivity activity;
    final String message;
    final SimpleDialog dialog;

    StringDialogCallback( BaseActivity baseActivity, SimpleDialog actionDialog, String str) {
        this.activity = baseActivity;
        this.dialog = actionDialog;
        this.message = str;
    }

    @Override
    public final void onReject() {
        this.dialog.dismiss();
    }

    @Override
    public final void onAccept() {
        this.dialog.dismiss();
        // The stored message goes to access$4600 only on positive; negative just dismisses.
        BaseActivity.openMarketPage(this.activity, this.message);
    }
}
