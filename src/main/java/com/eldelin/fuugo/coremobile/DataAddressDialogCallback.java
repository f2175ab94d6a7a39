/*
 * Dialog callback in which both buttons dismiss the dialog. Accept then opens the shop for the
 * stored data address, while reject only dismisses.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialogs.SimpleDialog;
import com.eldelin.fuugo.core.ui.dialogs.DialogCallback;
import com.eldelin.fuugo.core.utils.DataAddress;

final class DataAddressDialogCallback implements DialogCallback {
    final BaseActivity activity;
    final DataAddress address;
    final SimpleDialog dialog;

    DataAddressDialogCallback( BaseActivity baseActivity, SimpleDialog actionDialog, DataAddress dataAddress) {
        this.activity = baseActivity;
        this.dialog = actionDialog;
        this.address = dataAddress;
    }

    @Override
    public final void onReject() {
        this.dialog.dismiss();
    }

    @Override
    public final void onAccept() {
        // The dialog is dismissed before openShop, so it is gone when the shop flow starts.
        this.dialog.dismiss();
        this.activity.openShop(this.address);
    }
}
