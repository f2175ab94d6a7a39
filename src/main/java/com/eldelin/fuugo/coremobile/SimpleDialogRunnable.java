/*
 * Shows a plain dialog from two string resources when run. It hides the progress view, builds a
 * DialogRequest with the resolved header and body text, and shows it under a fixed fragment tag.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;

import com.eldelin.fuugo.core.ui.dialogs.DialogRequest;

final class SimpleDialogRunnable implements Runnable {

        final ShopActivity shop;
        final int titleRes;
        final int messageRes;

        SimpleDialogRunnable(ShopActivity shop, int titleRes, int messageRes) {
            this.shop = shop;
            this.titleRes = titleRes;
            this.messageRes = messageRes;
        }

        @Override
        public final void run() {
            this.shop.progressView.setVisibility(View.GONE);
            DialogRequest request = new DialogRequest();
            // Resource ids are resolved when run, not at construction, so the strings come from
            // the current configuration.
            request.header = this.shop.getResources().getString(this.titleRes);
            request.body = this.shop.getResources().getString(this.messageRes);
            request.size = 0;
            request.createDialog().show(this.shop.getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog");
        }
    }
