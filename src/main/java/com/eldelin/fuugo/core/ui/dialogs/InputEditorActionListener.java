/*
 * Lets the keyboard's Done action accept an InputDialog. It sends onAccept first and then
 * dismisses, which is the reverse order from the OK-button listener.
 */
package com.eldelin.fuugo.core.ui.dialogs;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class InputEditorActionListener implements TextView.OnEditorActionListener {

    final InputDialog dialog;

    InputEditorActionListener(InputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Like the OK button: notify the callback, if any, and close the dialog.
            if (this.dialog.callback != null) {
                this.dialog.callback.onAccept();
            }
            this.dialog.dismiss();
            // Returning true consumes Done. Every other action returns false and keeps its default
            // handling.
            return true;
        }
        return false;
    }

}
