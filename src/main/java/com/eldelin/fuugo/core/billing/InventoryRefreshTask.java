/*
 * Queries the client's inventory for the given skus and type on whichever thread runs it, always
 * with retry set. It then calls notifyFinished and posts a ResultNotifier, so the listener runs on
 * the handler's thread.
 */
package com.eldelin.fuugo.core.billing;

import android.os.Handler;

import java.util.List;

final class InventoryRefreshTask implements Runnable {
    final BillingClient client;
    final boolean retry;
    final List skus;
    final String type;
    final Handler handler;
    final InventoryCallback listener;

    InventoryRefreshTask(BillingClient client, List skus, String type,
            Handler handler, InventoryCallback listener) {
        this.client = client;
        this.retry = true;
        this.skus = skus;
        this.type = type;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public final void run() {
        BillingResult result = new BillingResult(0, "Inventory refresh successful.");
        Inventory inv = null;
        try {
            inv = client.queryInventory(retry, skus, type);
        } catch (BillingResultException e) {
            // On failure the exception supplies the reported result, and inv stays null.
            result = e.result;
        }

        client.notifyFinished();

        handler.post(new ResultNotifier(this, result, inv));
    }
}
