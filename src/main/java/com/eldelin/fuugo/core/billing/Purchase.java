package com.eldelin.fuugo.core.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase held by an Inventory; the billing helper fills it in from the store's
 * purchase JSON and its signature.
 */
public final class Purchase {
    public final String sku;
    public final String token;
    public final String originalJson;
    public final String signature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        // Malformed JSON throws JSONException, which BillingClient turns into BAD_RESPONSE.
        JSONObject o = new JSONObject(originalJson);
        sku = o.optString("productId");
        // "token" is tried first, then "purchaseToken". A missing productId or token becomes an
        // empty string, not null.
        token = o.optString("token", o.optString("purchaseToken"));
        this.signature = signature;
    }

    @Override
    public final String toString() {
        return "Purchase@json=" + originalJson;
    }
}
