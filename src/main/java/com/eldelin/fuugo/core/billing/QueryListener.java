/*
 * Callback that receives an Inventory first, then the BillingResult of its query.
 */
package com.eldelin.fuugo.core.billing;

public interface QueryListener {
    void onResult(Inventory queryResult, BillingResult result);
}
