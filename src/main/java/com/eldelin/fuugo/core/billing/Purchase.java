package com.eldelin.fuugo.core.billing;

/**
 * An in-app purchase held by an Inventory; the billing helper fills it in.
 */
public final class Purchase {
}
