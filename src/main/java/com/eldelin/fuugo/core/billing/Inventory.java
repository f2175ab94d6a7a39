/*
 * Keeps product listings and purchases in two string-keyed maps, with a lookup of one listing by
 * SKU and a list of all purchases.
 */
package com.eldelin.fuugo.core.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents an inventory of products and subscriptions.
 */
public final class Inventory {
    Map<String, SkuDetails> skuDetails;
    public Map<String, Purchase> purchases;
    Inventory() {
        skuDetails = new HashMap<String, SkuDetails> ();
        purchases = new HashMap<String, Purchase> ();
    }
    public final SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
    public final List<Purchase> getPurchases() {
        // Copies the map values into a new list, so changing the list leaves the map untouched;
        // order is unspecified.
        return new ArrayList<Purchase> (purchases.values());
    }
}
