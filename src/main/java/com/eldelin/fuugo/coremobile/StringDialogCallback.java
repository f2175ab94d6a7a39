/*
 * Dialog callback that carries one string. Both buttons dismiss the dialog, and accept then calls
 * the activity's market-page opener.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialogs.SimpleDialog;
import com.eldelin.fuugo.core.ui.dialogs.DialogCallback;

final class StringDialogCallback implements DialogCallback {
    final BaseActivity activity;
    /**
     * Set at construction and read only in onAccept.
     */
    final String message;
    final SimpleDialog dialog;

    StringDialogCallback( BaseActivity baseActivity, SimpleDialog actionDialog, String message) {
        this.activity = baseActivity;
        this.dialog = actionDialog;
        this.message = message;
    }

    @Override
    public final void onReject() {
        this.dialog.dismiss();
    }

    @Override
    public final void onAccept() {
        this.dialog.dismiss();
        // The stored message goes to openMarketPage only on positive; negative just dismisses.
        BaseActivity.openMarketPage(this.activity, this.message);
    }
}
