/*
 * Shows a billing error as a dialog fragment when run. It hides the shop's progress indicators,
 * builds an ErrorDialog from the error, attaches an ErrorDialogCallback, and adds the dialog under
 * a fixed tag.
 */
package com.eldelin.fuugo.coremobile;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.eldelin.fuugo.core.ui.dialogs.ErrorDialog;
import com.eldelin.fuugo.utils.Error;

final class ErrorDialogRunnable implements Runnable {

        final ShopActivity shop;
        final Error error;

        ErrorDialogRunnable(ShopActivity shop, Error error) {
            this.shop = shop;
            this.error = error;
        }

        @Override
        public final void run() {
            ShopActivity.hideProgress(this.shop);
            this.shop.progressView.setVisibility(View.GONE);
            ErrorDialog dialog = ErrorDialog.createWithError(this.error);
            // The callback keeps a reference back here so it can reach the shop when dismissing.
            dialog.actionCallback = new ErrorDialogCallback(this);

            FragmentManager fm = this.shop.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // ErrorDialogCallback later dismisses the dialog by this tag.
            ft.add(dialog, "com.eldelin.fuugo.core.tag.error.dialog");
            ft.commit();
        }
    }
