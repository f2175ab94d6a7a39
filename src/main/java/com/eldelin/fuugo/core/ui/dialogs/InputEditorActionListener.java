package com.eldelin.fuugo.core.ui.dialogs;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Treats the keyboard Done action like pressing OK.
 */
final class InputEditorActionListener implements TextView.OnEditorActionListener {

    final InputDialog dialog;

    InputEditorActionListener(InputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // callback is not checked for null here and the dialog is not dismissed.
            this.dialog.callback.onAccept();
            return true;
        }
        return false;
    }

}
