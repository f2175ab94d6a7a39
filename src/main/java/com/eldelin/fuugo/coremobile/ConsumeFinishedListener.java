/*
 * Finishes the consume step started after a failed purchase. The sku is first dropped from the
 * cached inventory. A successful consume then restarts that same purchase, while a failed one
 * shows a network error dialog.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.billing.BillingResult;
import com.eldelin.fuugo.core.billing.ConsumeListener;
import com.eldelin.fuugo.core.billing.Inventory;
import com.eldelin.fuugo.core.billing.Purchase;

final class ConsumeFinishedListener implements ConsumeListener {

        final PurchaseFinishedListener parent;

        ConsumeFinishedListener(PurchaseFinishedListener parent) {
            this.parent = parent;
        }

        @Override
        public final void onConsumeFinished(Purchase info, BillingResult result) {
            new StringBuilder().append("onConsumeFinished() - ").append(info);

            // Read without a null check; PurchaseFinishedListener creates this listener only after
            // confirming shop.inventory is non-null.
            Inventory inventory = parent.shop.inventory;
            // Removed whether or not the consume succeeded, so the cache no longer lists the sku
            // as owned.
            if (inventory.purchases.containsKey(this.parent.sku)) {
                inventory.purchases.remove(this.parent.sku);
            }

            if (result.isSuccess()) {
                parent.shop.startPurchase(this.parent.sku);
            } else {
                ShopActivity.showSimpleDialog(parent.shop, StringIds.google_play_unavailable, StringIds.activation_network_error);
            }
        }
    }
