/*
 * Stand-in for Google Play services analytics (com.google.android.gms.analytics.GoogleAnalytics),
 * which no package registry serves: trackers it hands out log their hits and send nothing. The app
 * asks for one once GooglePlayServicesUtil reports the services as available.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * A tracker configured by the XML resource with the given id.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker("res-" + Integer.toHexString(configResId));
    }

    /**
     * Empty here; Play services uses it for screen tracking.
     */
    public void reportActivityStart(Activity activity) {
    }

    public void reportActivityStop(Activity activity) {
    }
}
