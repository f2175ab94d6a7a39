/*
 * Kinds of paywall; AuthConfig only issues login keys for PRIRONO_PAYWALL.
 */
package com.eldelin.fuugo.core.subscription;

public enum PaywallType {

    NONE, LOGINWALL, PAYWALL, PRIRONO_PAYWALL, ADOBE_PASS

}
