package com.eldelin.fuugo.core.billing;

/**
 * Listener that notifies when an inventory query operation completes.
 */
public interface InventoryCallback {

    /**
     * Called to notify that an inventory query operation completed.
     *
     * @param result The result of the operation.
     * @param inv The inventory.
     */
    public void onComplete(BillingResult result, Inventory inv);
}
