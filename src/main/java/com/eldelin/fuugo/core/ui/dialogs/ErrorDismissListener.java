/*
 * Dismiss listener for ErrorDialog. When the dialog closes, it forwards to
 * dismissCallback.onCancel if that callback is set.
 */
package com.eldelin.fuugo.core.ui.dialogs;

import android.content.DialogInterface;

final class ErrorDismissListener implements DialogInterface.OnDismissListener {

    final ErrorDialog dialog;

    ErrorDismissListener(ErrorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (dialog.dismissCallback != null) {
            dialog.dismissCallback.onCancel();
        }
    }

}
