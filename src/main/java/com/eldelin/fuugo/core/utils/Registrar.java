package com.eldelin.fuugo.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.eldelin.fuugo.core.subscription.LoginKey;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * What a GCM registration needs: the sender id, the client, the CSM server to tell the
 * registration id, and the registration id once known ("" or null when there is none).
 */
public final class Registrar {

    public String senderId;
    public Context context;
    public LoginKey loginKey;
    public GoogleCloudMessaging client;
    public String registrationId;

    /**
     * Whether Google Play services, which GCM needs, are available on the device.
     */
    public static boolean checkPlayServices(Context context) {
        // Any result other than SUCCESS counts as unavailable, including ones the user could
        // resolve by updating.
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * The app's version code, stored with a registration id so that a new version registers again.
     */
    public static int getAppVersion(Context context) {
        try {
            // Flags 0 are enough, because only versionCode is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup of the running app's own package is not expected to fail. The checked
            // exception is rethrown unchecked, so callers need no handler.
            throw new IllegalStateException(e);
        }
    }
}
