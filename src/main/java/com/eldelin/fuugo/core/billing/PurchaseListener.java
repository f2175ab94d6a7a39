package com.eldelin.fuugo.core.billing;

/**
 * Told when a purchase flow ends: the result, and the purchase when it succeeded.
 */
public interface PurchaseListener {
    /**
     * info is null unless the result code is 0.
     */
    void onPurchaseFinished(BillingResult result, Purchase info);
}
