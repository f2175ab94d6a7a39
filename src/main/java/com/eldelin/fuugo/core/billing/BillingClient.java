package com.eldelin.fuugo.core.billing;

/**
 * The in-app billing helper. For now only the texts of the store's response codes.
 */
public final class BillingClient {

    private static final String[] RESPONSES = {
            "OK", "User canceled", "Service unavailable", "Billing unavailable", "Item unavailable",
            "Developer error", "Error", "Item already owned", "Item not owned"
    };

    /**
     * The text of a store response code, e.g. "Item already owned" for 7.
     */
    public static String describeResponse(int code) {
        if (code >= 0 && code < RESPONSES.length) {
            return code + ":" + RESPONSES[code];
        }
        return code + ":Unknown response";
    }
}
