/*
 * Cancel-button handler for SimpleDialog. It dismisses the window, then calls callback.onReject if
 * a callback is set.
 */
package com.eldelin.fuugo.core.ui.dialogs;

import android.view.View;

final class SimpleCancelListener implements View.OnClickListener {

    final SimpleDialog dialog;

    SimpleCancelListener(SimpleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.getDialog().dismiss();
        if (this.dialog.callback != null) {
            this.dialog.callback.onReject();
        }
    }

}
