package com.eldelin.fuugo.core.subscription;

import android.app.Activity;
import android.content.Context;

import com.eldelin.fuugo.core.splash.SplashListener;
import com.eldelin.fuugo.utils.http.NetworkUtils;

/**
 * Holds authentication configuration parameters
 * for the API.
 */
public final class AuthConfig {

    // -----------------------------------------------------------------------------
    // Paywall:

    /**
     * Registered paywall interface (if any).
     */
    public AccountApi paywall = null;

    /**
     * Type of the configured paywall.
     */
    public PaywallType paywallType = PaywallType.NONE;

    /**
     * The existing user's login token (if any)...
     */
    public LoginKey loginKey = null;

    /**
     * Checks only that an AccountApi is set, not the paywallType.
     */
    public final boolean isPaywallConfigured() {
        return paywall != null;
    }

    /**
     * Only PRIRONO_PAYWALL may obtain a key; every other type throws.
     */
    public final LoginKey getLoginKey(Context context, String username) {
        if (paywallType == PaywallType.PRIRONO_PAYWALL) {
            return LoginKey.obtain(context, username);
        }
        else {
            throw new IllegalStateException("You must call configurePrironoSpecial() first!");
        }
    }

    /**
     * Requires paywall to be set; the call ends any existing session.
     */
    public final void initPaywall(Context context) {
        paywall.logout(context);
    }

    /**
     * The splash screen's start-up check with a CSM paywall (no development mode here): it needs
     * the network, without which the splash shows its activation network error.
     */
    public final void start(Activity activity, SplashListener listener) {
        if (NetworkUtils.isOnline(activity)) {
            listener.onResult(false);
        }
        else {
            listener.onError();
        }
    }

}
