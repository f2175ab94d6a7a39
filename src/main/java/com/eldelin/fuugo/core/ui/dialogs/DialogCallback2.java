/*
 * Two-method callback: ErrorDialog reports onCancel on dismissal, and LoginDialog reports
 * onConfirm and onCancel.
 */
package com.eldelin.fuugo.core.ui.dialogs;

public interface DialogCallback2 {

    void onCancel();

    void onConfirm();

}
