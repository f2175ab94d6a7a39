/*
 * Stand-in for Google Play services cast (com.google.android.gms.cast.ApplicationMetadata): the
 * receiver application a cast device has launched for the sender.
 */
package com.google.android.gms.cast;

public final class ApplicationMetadata {

    private final String applicationId;

    public ApplicationMetadata(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicationId() {
        return applicationId;
    }
}
