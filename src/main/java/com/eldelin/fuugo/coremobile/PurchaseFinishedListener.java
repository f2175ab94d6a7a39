/*
 * Handles the end of a purchase flow for one sku. Success hands the purchase to
 * ShopActivity.onPurchased. Any failure hides the progress indicators and then branches on the
 * result code: -1005 does nothing more, and 7 consumes the existing purchase of the sku so
 * ConsumeFinishedListener can restart the purchase. Every other code shows a billing error dialog.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;

import com.eldelin.fuugo.core.billing.BillingResult;
import com.eldelin.fuugo.core.billing.Purchase;
import com.eldelin.fuugo.core.billing.PurchaseListener;

final class PurchaseFinishedListener implements PurchaseListener {

        final ShopActivity shop;
        final String sku;

        PurchaseFinishedListener(ShopActivity shop, String sku) {
            this.shop = shop;
            this.sku = sku;
        }

        @Override
        public final void onPurchaseFinished(BillingResult result, Purchase info) {
            new StringBuilder().append("onIabPurchaseFinished() - ").append(result).append(", ").append(info);

            if (result.isSuccess()) {
                ShopActivity.onPurchased(this.shop, info);
            } else {
                new StringBuilder().append("... - ERROR -  failed: ").append(result.message);
                ShopActivity.hideProgress(this.shop);
                shop.progressView.setVisibility(View.GONE);

                switch (result.code) {
                    case -1005:
                        break;
                    case 7:
                        // With no inventory there is no purchase to consume, so this case ends
                        // silently with progress already hidden.
                        if (shop.inventory != null) {
                            new StringBuilder().append("... consuming ").append(sku).append(" before re-purchase");
                            Purchase consumable = shop.inventory.purchases.get(sku);
                            // The consume result goes to ConsumeFinishedListener, which takes the
                            // sku from this listener.
                            shop.iabHelper.consume(consumable, new ConsumeFinishedListener(this));
                        }
                        break;
                    default:
                        String cfgProblem = this.shop.getString(StringIds.google_play_configuration_problem);
                        String purchaseFailed = this.shop.getString(StringIds.google_play_failed_to_purchase);

                        ShopActivity.showBillingError(shop, cfgProblem, purchaseFailed, result.message);
                        break;
                }
            }
        }
    }
