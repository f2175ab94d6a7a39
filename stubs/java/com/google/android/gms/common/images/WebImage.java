/*
 * Stand-in for Google Play services (com.google.android.gms.common.images.WebImage): an image a cast
 * receiver loads by URL.
 */
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {

    private final Uri url;

    /**
     * A null URL is kept here; Play services throws.
     */
    public WebImage(Uri url) {
        this.url = url;
    }

    public Uri getUrl() {
        return url;
    }
}
