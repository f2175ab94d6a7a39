/*
 * Handles the server's answer to a purchase verification query, only while the shop activity is
 * alive. A successful query whose response has a valid signature completes the purchase; otherwise
 * an error parsed from the response is shown. A failed query always asks ShopActivity to retry,
 * with no limit applied here, unlike VerifyRetryCallback.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.billing.Purchase;
import com.eldelin.fuugo.utils.Error;
import com.eldelin.fuugo.utils.http.Query;
import com.eldelin.fuugo.utils.http.QueryCallback;

final class VerifyCallback implements QueryCallback {

        final ShopActivity shop;
        final Purchase purchase;
        final String sku;

        VerifyCallback(ShopActivity activity, Purchase purchase, String productId) {
            this.shop = activity;
            this.purchase = purchase;
            this.sku = productId;
        }

        @Override
        public final void onResult(Query query, boolean success) {
            // A callback arriving after the activity is gone does nothing.
            if (ShopActivity.isActivityAlive(this.shop)) {
                if (success) {
                    String response = query.response;

                    if (ShopActivity.isValidSignature(response)) {
                        ShopActivity.onSignatureVerified(this.shop, this.purchase, response);
                    } else {
                        Error error = ShopActivity.parseError(response);
                        ShopActivity.showVerifyError(this.shop, error);
                    }
                } else {
                    ShopActivity.retryVerification(this.shop, this.sku, this.purchase);
                }
            }
        }
    }
