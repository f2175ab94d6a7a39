/*
 * Declares a final class with no fields and no methods.
 */
package com.prirono.android.service;

public final class EmptyHolder {

}
