/*
 * Stand-in for Google Play services (com.google.android.gms.common.GooglePlayServicesUtil). The
 * devices this app is for have Play services, so the check answers SUCCESS: the app makes its
 * analytics tracker (the analytics stand-in logs its hits) and may register for push messages (the
 * GCM stand-in's registration fails as without a network to Google).
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
