/*
 * Cancel-button handler for ErrorDialog. It dismisses the window first and then sends onReject to
 * actionCallback, if one is set.
 */
package com.eldelin.fuugo.core.ui.dialogs;

import android.view.View;

final class ErrorCancelListener implements View.OnClickListener {

    final ErrorDialog dialog;

    ErrorCancelListener(ErrorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.getDialog().dismiss();
        if (this.dialog.actionCallback != null) {
            this.dialog.actionCallback.onReject();
        }
    }

}
