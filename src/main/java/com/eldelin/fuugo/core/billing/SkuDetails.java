/*
 * Parses one in-app product listing from a JSON string into public fields and keeps the raw text,
 * which toString prints.
 */
package com.eldelin.fuugo.core.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app product's listing details.
 */
public final class SkuDetails {
    private String json;
    private String type;
    public String productId;
    public String price;
    public String title;
    public String description;

    /**
     * construct a SkuDetails from a JSON string
     */
    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.json = jsonSkuDetails;
        JSONObject o = new JSONObject(this.json);
        // optString gives an empty string for a missing key, so absent fields become empty rather
        // than null; malformed JSON makes the constructor throw.
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    @Override
    public final String toString() {
        return "SkuDetails@json=" + json;
    }
}
