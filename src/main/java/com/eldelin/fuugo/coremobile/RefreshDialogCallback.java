package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialogs.ActionDialog;
import com.eldelin.fuugo.core.ui.dialogs.DialogCallback;

final class RefreshDialogCallback implements DialogCallback {
    final BaseActivity activity;
    final ActionDialog dialog;

    RefreshDialogCallback( BaseActivity baseActivity, ActionDialog actionDialog) {
        this.activity = baseActivity;
        this.dialog = actionDialog;
    }

    @Override
    public final void onNegativeClick() {
        this.dialog.dismiss();
    }

    @Override
    public final void onPositiveClick() {
        this.dialog.dismiss();
        // access$5300 runs before the data manager refresh starts.
        BaseActivity.access$5300(this.activity);
        ((MobileApplication) this.activity.getApplication()).dataManager.refresh();
    }
}
