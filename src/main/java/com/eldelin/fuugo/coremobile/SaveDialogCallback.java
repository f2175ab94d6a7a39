/*
 * Dialog callback whose accept dismisses the dialog, shows a saving progress dialog and logs the
 * user out through the application. Reject has an empty body, which leaves the dialog open.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialogs.SimpleDialog;
import com.eldelin.fuugo.core.ui.dialogs.DialogCallback;

final class SaveDialogCallback implements DialogCallback {
    final BaseActivity activity;
    final SimpleDialog dialog;

    SaveDialogCallback( BaseActivity baseActivity, SimpleDialog actionDialog) {
        this.activity = baseActivity;
        this.dialog = actionDialog;
    }

    @Override
    public final void onReject() {
    }

    @Override
    public final void onAccept() {
        this.dialog.dismiss();
        this.activity.showProgressDialog(ResString.saving, ResString.please_wait);
        ((MobileApplication) this.activity.getApplication()).logoutUser();
    }
}
