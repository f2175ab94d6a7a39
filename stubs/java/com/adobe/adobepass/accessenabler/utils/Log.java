/*
 * Stand-in for Adobe AccessEnabler's logger (com.adobe.adobepass.accessenabler.utils.Log): writes to
 * Android's log.
 */
package com.adobe.adobepass.accessenabler.utils;

public final class Log {

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
