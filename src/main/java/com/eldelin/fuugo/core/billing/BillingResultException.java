/*
 * Checked exception carrying a BillingResult; its message is the result's message, which
 * BillingResult builds from the response code. InventoryRefreshTask reads the result to report
 * failures.
 */
package com.eldelin.fuugo.core.billing;

public final class BillingResultException extends Exception {

    BillingResult result;

    private BillingResultException(BillingResult result) {
        this(result, null);
    }

    public BillingResultException(int response, String message) {
        this(new BillingResult(response, message));
    }

    private BillingResultException(BillingResult r, Exception cause) {
        super(r.message, cause);
        result = r;
    }


    public BillingResultException(int response, String message, Exception cause) {
        this(new BillingResult(response, message), cause);
    }
}
