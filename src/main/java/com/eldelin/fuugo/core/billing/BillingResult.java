package com.eldelin.fuugo.core.billing;

/**
 * Represents the result of an in-app billing operation.
 * It contains a response code, which signifies
 * success or failure, and a message describing the result.
 */
public final class BillingResult {
    /** Response code, which signifies success or failure */
    public int code;

    /** Contains the detail error string */
    public String message;

    public BillingResult(int response, String message) {
        code = response;
        // A null or blank message becomes describeResponse(code). Otherwise that description is
        // appended, e.g. "Timeout" with code 3 gives "Timeout (response: " + describeResponse(3) +
        // ")".
        if (message == null || message.trim().length() == 0) {
            message = BillingClient.describeResponse(response);
        } else {
            message = message + " (response: " + BillingClient.describeResponse(response) + ")";
        }
        this.message = message;
    }

    /**
     * True if it is considered as a success.
     * Simply, returns code == 0
     */
    public final boolean isSuccess() {
        // Only code 0 counts as success; every other value, negatives included, is a failure.
        return code == 0;
    }

    @Override
    public final String toString() {
        return "IabResult@message=" + message;
    }
}
