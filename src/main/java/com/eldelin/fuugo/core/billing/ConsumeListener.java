package com.eldelin.fuugo.core.billing;

/**
 * Told when consuming a purchase ends.
 */
public interface ConsumeListener {
    /**
     * Called on the thread that called consume, with the same purchase passed in.
     */
    void onConsumeFinished(Purchase info, BillingResult result);
}
