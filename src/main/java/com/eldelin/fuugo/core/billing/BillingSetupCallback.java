package com.eldelin.fuugo.core.billing;

/**
 * Receives the outcome of a billing operation as a BillingResult.
 */
public interface BillingSetupCallback {
    /**
     * @param result The result of the operation.
     */
    public void onPurchase(BillingResult result);
}
