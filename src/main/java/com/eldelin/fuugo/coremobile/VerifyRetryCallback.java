/*
 * Same verification handling as VerifyCallback, except that a failed query is retried only while
 * the shop's retryCount is at most 10. Past that, it gives up and shows an error parsed from the
 * query's status message.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.billing.Purchase;
import com.eldelin.fuugo.utils.Error;
import com.eldelin.fuugo.utils.http.Query;
import com.eldelin.fuugo.utils.http.QueryCallback;

final class VerifyRetryCallback implements QueryCallback {

        final ShopActivity shop;
        final Purchase purchase;
        final String sku;

        VerifyRetryCallback(ShopActivity activity, Purchase purchase, String productId) {
            this.shop = activity;
            this.purchase = purchase;
            this.sku = productId;
        }

        @Override
        public final void onResult(Query query, boolean success) {
            // Once the activity is no longer alive nothing happens, including no further retries.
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
                    // retryCount is only read here: a value of 10 still retries, and 11 gives up.
                    if (this.shop.retryCount <= 10) {
                        ShopActivity.retryVerification(this.shop, this.sku, this.purchase);
                    } else {
                        new StringBuilder().append("onFinished() - ERROR - give up: ").append(query.describe());
                        // The response is not used on this path; the error is built from
                        // statusMessage because the query itself failed.
                        Error error = ShopActivity.parseError(query.statusMessage);
                        ShopActivity.showVerifyError(this.shop, error);
                    }
                }
            }
        }
    }
