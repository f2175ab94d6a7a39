/*
 * Handles the geolocation lookup reply: a successful reply of the accepted length becomes the
 * country used for content restriction, and the home screen is then loaded.
 */
package com.eldelin.fuugo.core;

import com.eldelin.fuugo.restriction.GeoFilter;
import com.eldelin.fuugo.utils.http.Query;
import com.eldelin.fuugo.utils.http.QueryCallback;

final class GeolocationCallback implements QueryCallback {
  final CoreApplication app;

  GeolocationCallback(CoreApplication app) {
    this.app = app;
  }

  @Override public final void onResult(Query conn, boolean success) {
    if (success) {
      String response = conn.response;
      // Only a two-letter country code is accepted.
      if (response.length() == 2) {
        GeoFilter.setCountry(response);
      }
    } else {
      new StringBuilder("checkGeolocationAndContinue() - ERROR: ").append(conn.statusMessage);
    }

    // The home screen loads in every outcome, so a failed or unexpected lookup only means the
    // country is not updated here.
    app.loadHomeScreen();
  }
}
