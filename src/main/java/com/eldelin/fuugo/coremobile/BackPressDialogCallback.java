/*
 * Dialog callback whose accept dismisses the dialog and then runs the activity's back-press
 * handling. Reject has an empty body, so the dialog stays open.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialogs.SimpleDialog;
import com.eldelin.fuugo.core.ui.dialogs.DialogCallback;

final class BackPressDialogCallback implements DialogCallback {
    final BaseActivity activity;
    final SimpleDialog dialog;

    BackPressDialogCallback( BaseActivity baseActivity, SimpleDialog actionDialog) {
        this.activity = baseActivity;
        this.dialog = actionDialog;
    }

    @Override
    public final void onReject() {
    }

    @Override
    public final void onAccept() {
        this.dialog.dismiss();
        this.activity.onBackPressed();
    }
}
