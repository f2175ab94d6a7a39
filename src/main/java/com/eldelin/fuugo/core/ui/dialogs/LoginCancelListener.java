/*
 * Cancel listener for LoginDialog that reports onCancel to its callback. Android calls it on
 * cancel, such as the back key, and not on a plain dismiss().
 */
package com.eldelin.fuugo.core.ui.dialogs;

import android.content.DialogInterface;

final class LoginCancelListener implements DialogInterface.OnCancelListener {

    final LoginDialog dialog;

    LoginCancelListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (dialog.callback != null) {
            dialog.callback.onCancel();
        }
    }

}
