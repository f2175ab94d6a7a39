/*
 * Consume listener for ShopActivity that only assembles a log-style message from the purchase; it
 * does not inspect the billing result and changes no state.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.billing.BillingResult;
import com.eldelin.fuugo.core.billing.ConsumeListener;
import com.eldelin.fuugo.core.billing.Purchase;

final class ConsumeLogListener implements ConsumeListener {

        final ShopActivity shop;

        ConsumeLogListener(ShopActivity activity) {
            this.shop = activity;
        }

        @Override
        public final void onConsumeFinished(Purchase info, BillingResult result) {
            new StringBuilder().append("onConsumeFinished() - ").append(info);
        }
    }
