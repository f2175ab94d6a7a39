/*
 * Answers the error dialog shown by ErrorDialogRunnable. Accepting and rejecting both dismiss it,
 * using the same fragment tag that ErrorDialogRunnable used when adding it.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialogs.DialogCallback;

final class ErrorDialogCallback implements DialogCallback {

        final ErrorDialogRunnable parent;

        ErrorDialogCallback(ErrorDialogRunnable parent) {
            this.parent = parent;
        }

        @Override
        public final void onAccept() {
            // This tag must stay identical to the one in ErrorDialogRunnable, or the dialog is not
            // found.
            ShopActivity.dismissDialog(parent.shop, "com.eldelin.fuugo.core.tag.error.dialog");
        }

        @Override
        public final void onReject() {
            ShopActivity.dismissDialog(parent.shop, "com.eldelin.fuugo.core.tag.error.dialog");
        }
    }
