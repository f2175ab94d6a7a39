package com.eldelin.fuugo.core.billing;

/**
 * Exception thrown when something went wrong with in-app billing.
 */
public final class BillingException extends Exception {
    /**
     * Billing failure without a response code, unlike BillingResultException.
     */
    public BillingException() {
    }

    public BillingException(String message) {
        super(message);
    }
}
