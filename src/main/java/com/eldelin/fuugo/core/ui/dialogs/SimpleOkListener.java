/*
 * OK-button handler for SimpleDialog. It dismisses the window, then calls callback.onAccept if a
 * callback is set.
 */
package com.eldelin.fuugo.core.ui.dialogs;

import android.view.View;

final class SimpleOkListener implements View.OnClickListener {

    final SimpleDialog dialog;

    SimpleOkListener(SimpleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.getDialog().dismiss();
        if (this.dialog.callback != null) {
            this.dialog.callback.onAccept();
        }
    }

}
