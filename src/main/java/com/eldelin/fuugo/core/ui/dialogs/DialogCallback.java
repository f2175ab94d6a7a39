package com.eldelin.fuugo.core.ui.dialogs;

/**
 * Told which of a dialog's two buttons was pressed: accept (OK) or reject (cancel).
 */
public interface DialogCallback {

    /**
     * Called when the OK button was pressed.
     */
    void onAccept();

    /**
     * Called when the cancel button was pressed.
     */
    void onReject();

}
