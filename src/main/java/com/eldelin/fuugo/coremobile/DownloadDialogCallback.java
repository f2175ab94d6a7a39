/*
 * Dialog callback in which both buttons close the input dialog; only accept goes on to the check.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialogs.DialogCallback;
import com.eldelin.fuugo.core.ui.dialogs.InputDialog;
import com.eldelin.fuugo.model.Content;

/**
 * Input dialog callback; the typed text goes to verifyAgePin together with the item and time.
 */
final class DownloadDialogCallback implements DialogCallback {
    final BaseActivity activity;
    final InputDialog dialog;
    final Content item;
    /**
     * Stored unchanged at construction and only forwarded; this class never reads or adjusts the
     * value itself.
     */
    final long time;

    DownloadDialogCallback( BaseActivity baseActivity, InputDialog inputDialog, Content content, long time) {
        this.activity = baseActivity;
        this.dialog = inputDialog;
        this.item = content;
        this.time = time;
    }

    @Override
    public final void onReject() {
        this.dialog.dismiss();
    }

    @Override
    public final void onAccept() {
        // The text is read after dismiss(), so this depends on the dialog keeping its entered text
        // once it is dismissed.
        this.dialog.dismiss();
        BaseActivity.verifyAgePin(this.activity, this.dialog.getText(), this.item, this.time);
    }
}
