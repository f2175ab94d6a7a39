package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialogs.ActionDialog;
import com.eldelin.fuugo.core.ui.dialogs.DialogCallback;
import com.eldelin.fuugo.core.utils.DataAddress;

/**
 * Confirm dialog that opens the shop for the given address.
 */
final class DataAddressDialogCallback implements DialogCallback {
    final BaseActivity activity;
    final DataAddress address;
    final ActionDialog dialog;

    DataAddressDialogCallback( BaseActivity baseActivity, ActionDialog actionDialog, DataAddress dataAddress) {
        this.activity = baseActivity;
        this.dialog = actionDialog;
        this.address = dataAddress;
    }

    @Override
    public final void onNegativeClick() {
        this.dialog.dismiss();
    }

    @Override
    public final void onPositiveClick() {
        // The dialog closes before the shop opens; declining only closes it.
        this.dialog.dismiss();
        this.activity.openShop(this.address);
    }
}
