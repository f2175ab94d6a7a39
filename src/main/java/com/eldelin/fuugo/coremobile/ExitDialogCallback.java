/*
 * Error-dialog callback whose accept dismisses the dialog, finishes the activity and then logs the
 * user out through the application. Reject has an empty body and leaves the dialog open.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialogs.DialogCallback;
import com.eldelin.fuugo.core.ui.dialogs.ErrorDialog;

final class ExitDialogCallback implements DialogCallback {
    final BaseActivity activity;
    final ErrorDialog dialog;

    ExitDialogCallback( BaseActivity baseActivity, ErrorDialog errorDialog) {
        this.activity = baseActivity;
        this.dialog = errorDialog;
    }

    @Override
    public final void onReject() {
    }

    @Override
    public final void onAccept() {
        this.dialog.dismiss();
        this.activity.finish();
        ((MobileApplication) this.activity.getApplication()).logoutUser();
    }
}
