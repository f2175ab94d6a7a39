/*
 * Receives the outcome of one HomeScreen load: pages loaded, rejected xml, or network failure.
 */
package com.eldelin.fuugo.base;

public interface HomeScreenLoadListener {
	
	void onPagesLoaded(HomeScreen homeScreen);
	void onMalformedXml();
	void onNetworkError(final String reason);
}
