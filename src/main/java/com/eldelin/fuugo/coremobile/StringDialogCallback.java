package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialogs.ActionDialog;
import com.eldelin.fuugo.core.ui.dialogs.DialogCallback;

final class StringDialogCallback implements DialogCallback {
    final BaseActivity activity;
    final String message;
    final ActionDialog dialog;

    StringDialogCallback( BaseActivity baseActivity, ActionDialog actionDialog, String str) {
        this.activity = baseActivity;
        this.dialog = actionDialog;
        this.message = str;
    }

    @Override
    public final void onNegativeClick() {
        this.dialog.dismiss();
    }

    @Override
    public final void onPositiveClick() {
        this.dialog.dismiss();
        // The stored message goes to access$4600 only on positive; negative just dismisses.
        BaseActivity.access$4600(this.activity, this.message);
    }
}
