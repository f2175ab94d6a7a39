package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialogs.ActionDialog;
import com.eldelin.fuugo.core.ui.dialogs.DialogCallback;

final class BackPressDialogCallback implements DialogCallback {
    final BaseActivity activity;
    final ActionDialog dialog;

    BackPressDialogCallback( BaseActivity baseActivity, ActionDialog actionDialog) {
        this.activity = baseActivity;
        this.dialog = actionDialog;
    }

    @Override
    public final void onNegativeClick() {
    }

    @Override
    public final void onPositiveClick() {
        // Confirming repeats the back press after the dialog closes; negative does nothing.
        this.dialog.dismiss();
        this.activity.onBackPressed();
    }
}
