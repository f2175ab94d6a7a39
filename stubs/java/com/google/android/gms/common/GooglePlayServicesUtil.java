/*
 * Stand-in for Google Play services (com.google.android.gms.common.GooglePlayServicesUtil). This
 * machine has no Play services, so the check answers SERVICE_MISSING and the app carries on
 * without analytics and push registration.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
