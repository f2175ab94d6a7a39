/*
 * Posted by InventoryRefreshTask to its handler; running it hands the stored result and inventory
 * (null after a failed query) to that task's InventoryCallback.
 */
package com.eldelin.fuugo.core.billing;

final class ResultNotifier implements Runnable {

    final InventoryRefreshTask owner;
    final BillingResult result;
    final Inventory inventory;

    ResultNotifier(InventoryRefreshTask owner,
            BillingResult result, Inventory inventory) {
        this.owner = owner;
        this.result = result;
        this.inventory = inventory;
    }

    @Override
    public final void run() {
        owner.listener.onComplete(result, inventory);
    }

}
