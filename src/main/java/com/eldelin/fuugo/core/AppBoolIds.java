package com.eldelin.fuugo.core;

/**
 * Boolean resources used by the home screen load.
 */
public final class AppBoolIds {
    /**
     * ConfigIds holds the same id under the same name.
     */
    public static final int cfg_smart_memory_enabled = R.bool.cfg_smart_memory_enabled;
}
