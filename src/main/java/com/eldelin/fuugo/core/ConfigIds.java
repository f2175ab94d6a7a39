/*
 * Names five R.bool ids of feature switches. Each is only an id, so reading a switch takes
 * Resources.getBoolean. cfg_smart_memory_enabled is the same id that AppBoolIds holds.
 */
package com.eldelin.fuugo.core;

/**
 * Boolean configuration resources read at start-up.
 */
public final class ConfigIds {
    public static final int cfg_google_tracker_enabled = R.bool.cfg_google_tracker_enabled;
    public static final int cfg_push_notifications_enabled = R.bool.cfg_push_notifications_enabled;
    public static final int cfg_strict_mode_enabled = R.bool.cfg_strict_mode_enabled;
    public static final int cfg_smart_memory_enabled = R.bool.cfg_smart_memory_enabled;
    public static final int cfg_geolocation_enabled = R.bool.cfg_geolocation_enabled;
}
