package com.eldelin.fuugo.coremobile;

/**
 * Build settings of this package.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
