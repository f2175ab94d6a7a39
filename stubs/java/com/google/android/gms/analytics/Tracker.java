/*
 * Stand-in for Google Play services analytics (com.google.android.gms.analytics.Tracker): logs each
 * hit and sends nothing.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String name;

    Tracker(String name) {
        this.name = name;
    }

    public void send(Map<String, String> hit) {
        Log.d("Tracker", name + " " + hit);
    }
}
