/*
 * Contract for loading an account from a payload and then querying its login state, products,
 * active subscriptions and event timing values.
 */
package com.eldelin.fuugo.core.subscription;

import android.content.Context;

import java.util.Vector;

public interface AccountApi {
    /**
     * Returns whether the payload parsed; isLoaded reflects that result.
     */
    boolean loadAccount(Context context, String payload);

    boolean isLoaded();

    String getUsername();

    boolean hasAuthentication();

    void logout(Context context);

    String getAuthenticationId();

    String getPublisherLicenseKey();

    Vector<ProductData> getProductData2();

    Vector<ProductData> getProductDataFor2(Object mediaInfo);

    Vector<String> getActiveSkus();

    CsmSubscription findActiveSubscription(String productIds);

    int getCommitInterval();

    int getEventBufferSize();

    int getUpdateInterval();
}
