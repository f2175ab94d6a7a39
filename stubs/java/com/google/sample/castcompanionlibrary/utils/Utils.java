/*
 * Stand-in for the Cast Companion Library (com.google.sample.castcompanionlibrary.utils.Utils): its
 * settings live in the app's default shared preferences.
 */
package com.google.sample.castcompanionlibrary.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public final class Utils {

    public static void saveFloatToPreference(Context context, String key, float value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(key, value).apply();
    }
}
