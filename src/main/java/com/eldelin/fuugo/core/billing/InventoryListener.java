package com.eldelin.fuugo.core.billing;

/**
 * Receives a BillingResult together with the queried Inventory.
 */
public interface InventoryListener {

    /**
     * @param result The result of the operation.
     * @param inv The query result.
     */
    public void onQueryResult(BillingResult result, Inventory inv);
}
