/*
 * Receives the HTTP result of a HomeScreen xml request and hands the body to the LoadTask. When a
 * request fails with status 408 or 403, it replays the screen's last accepted xml if there is any.
 * Every other failure is reported as a network error carrying the status code.
 */
package com.eldelin.fuugo.base;

import com.eldelin.fuugo.utils.http.Query;
import com.eldelin.fuugo.utils.http.QueryCallback;

final class XmlLoadListener implements QueryCallback {
	
	final LoadTask loader;
	final HomeScreen homeScreen;
	
	XmlLoadListener(final LoadTask loader, final HomeScreen homeScreen) {
		this.loader = loader;
		this.homeScreen = homeScreen;
	}
	
	@Override
	public void onResult(final Query q, final boolean success) {
		new StringBuilder("onFinished() - ").append(q).append(", success: ").append(success);
		if (success) {
			// The body is passed on unchecked, and validation happens in the store's isValid.
			final String rawXml = q.response;
			loader.onXmlLoaded(homeScreen, rawXml);
		}
		else {
			new StringBuilder("... ERROR - failed to load xml: ").append(q.describe());
			boolean networkError = true;
			final int statusCode = q.getStatusCode();
			// On timeout or forbidden, fall back to the last accepted xml if there is one.
			if (statusCode == 408 || statusCode == 403) {
				final String lastGoodXml = homeScreen.localXml;
				if (lastGoodXml != null && !lastGoodXml.isEmpty()) {
					networkError = false;
					// The replayed xml still goes through isValid and save, so a fallback can
					// still end in onMalformedXml.
					loader.onXmlLoaded(homeScreen, lastGoodXml);
				}
			}
			
			if (networkError) {
				// A 500, or a 408 with no stored xml, arrives here as reason "(500)" or "(408)".
				loader.listener.onNetworkError("(" + q.getStatusCode() + ")");
			}
		}
	}
}
