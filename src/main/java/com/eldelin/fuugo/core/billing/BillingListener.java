/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.eldelin.fuugo.core.billing;

public interface BillingListener {
}
