/*
 * Dialog callback whose reject only dismisses the dialog. Accept dismisses it, registers the
 * activity's navigate receiver and then starts the application's authentication flow.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialogs.SimpleDialog;
import com.eldelin.fuugo.core.ui.dialogs.DialogCallback;

final class RefreshDialogCallback implements DialogCallback {
    final BaseActivity activity;
    final SimpleDialog dialog;

    RefreshDialogCallback( BaseActivity baseActivity, SimpleDialog actionDialog) {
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
        // registerNavigateReceiver runs before the data manager refresh starts.
        BaseActivity.registerNavigateReceiver(this.activity);
        ((MobileApplication) this.activity.getApplication()).adobePassController.startAuthNFlow();
    }
}
