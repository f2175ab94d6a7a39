/*
 * Keeps the active home screen url and id, and the sets of every url and id added, in the default
 * shared preferences, each under its own fixed key. The static defaultUrl and defaultId are the
 * fallbacks for the active values and must be assigned before any getter runs, since both active
 * getters throw otherwise and the set getters and add methods call them. Every write goes through
 * an editor and commit, so it is on disk when the method returns.
 */
package com.eldelin.fuugo.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Stores the active home screen url and id, plus the sets of all known urls and ids,
 * in the default shared preferences.
 */
@Deprecated
public final class HomescreenPrefs {

    /**
     * Fallback returned by getActiveHomescreenUrl when no active url is stored; while it is null
     * every url read and add throws IllegalStateException.
     */
    public static String defaultUrl;
    public static String defaultId;

    // URL

    public static void addHomescreenUrl(Context context, String url) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Copies into a new set because the set returned by getStringSet must not be modified in
        // place, and the stored set is then replaced whole. Example: with nothing stored and
        // active url A, adding B stores {A, B}, since the default set already holds A.
        Set<String> urls = new HashSet<String>();
        urls.addAll(getHomescreenUrls(context));
        urls.add(url);

        putStringSet(sharedPreferences, "settings.homescreen.url.all", urls);
    }

    public static String getActiveHomescreenUrl(Context context) {
        if (defaultUrl==null) {
            throw new IllegalStateException("you must call setInitialHomescreenUrl() first!");
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("settings.homescreen.active.url", defaultUrl);
    }

    public static void setActiveHomescreenUrl(Context context, String url) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("settings.homescreen.active.url", url);
        editor.commit();
    }

    public static Set<String> getHomescreenUrls(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> defaultSet = new HashSet<String>();
        // The default holds only the active url, so before any url is added this returns a
        // one-element set rather than an empty one.
        defaultSet.add(getActiveHomescreenUrl(context));

        return sharedPreferences.getStringSet("settings.homescreen.url.all", defaultSet);
    }

    // ID

    public static void addHomescreenId(Context context, String id) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> ids = new HashSet<String>();
        ids.addAll(getHomescreenIds(context));
        ids.add(id);

        putStringSet(sharedPreferences, "settings.homescreen.id.all", ids);
    }

    public static Set<String> getHomescreenIds(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> defaultSet = new HashSet<String>();
        // Calls getActiveHomescreenId, so this throws when defaultId is null, as does
        // addHomescreenId through it.
        defaultSet.add(getActiveHomescreenId(context));

        return sharedPreferences.getStringSet("settings.homescreen.id.all", defaultSet);
    }

    public static void setActiveHomescreenId(Context context, String id) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("settings.homescreen.active.id", id);
        editor.commit();
    }

    public static String getActiveHomescreenId(Context context) {
        if (defaultId==null) {
            throw new IllegalStateException("you must call setInitialHomescreenId() first!");
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("settings.homescreen.active.id", defaultId);
    }

    // COMMON

    public static Vector<String> toVector(Set<String> input) {
        // Elements come in the set's iteration order, which for a HashSet is unspecified.
        Vector<String> output = new Vector<String>();
        for (String s: input) {
            output.add(s);
        }
        return output;
    }

    private static void putStringSet(SharedPreferences sharedPreferences, String key, Set<String> strings) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(key, strings);
        editor.commit();
    }

}
