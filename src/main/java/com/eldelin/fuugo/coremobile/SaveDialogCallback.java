package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialogs.ActionDialog;
import com.eldelin.fuugo.core.ui.dialogs.DialogCallback;

final class SaveDialogCallback implements DialogCallback {
    final BaseActivity activity;
    final ActionDialog dialog;

    SaveDialogCallback( BaseActivity baseActivity, ActionDialog actionDialog) {
        this.activity = baseActivity;
        this.dialog = actionDialog;
    }

    @Override
    public final void onNegativeClick() {
    }

    @Override
    public final void onPositiveClick() {
        // Shows a saving progress dialog, then exits the application without finishing this
        // activity.
        this.dialog.dismiss();
        this.activity.showProgressDialog(ResString.saving, ResString.please_wait);
        ((MobileApplication) this.activity.getApplication()).exit();
    }
}
