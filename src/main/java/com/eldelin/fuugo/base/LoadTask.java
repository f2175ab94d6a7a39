package com.eldelin.fuugo.base;

public final class LoadTask {
	
	final HomeScreenStore store;
	final HomeScreenLoadListener listener;
	
	public LoadTask(final HomeScreenStore store, final HomeScreenLoadListener listener) {
		super();
		this.store = store;
		this.listener = listener;
	}
	
	// Saves the HomeScreen if the store accepts the xml, else reports the xml as malformed.
	void onXmlLoaded(final HomeScreen homeScreen, final String rawXml) {
		if (store.isValid(rawXml)) {
			// The screen is saved before localXml is updated and the listener is told, so a
			// failure in save skips both.
			store.save(homeScreen);
			// This field holds the accepted raw xml, which is later reused as a
			// fallback.
			homeScreen.localXml = rawXml;
			listener.onPagesLoaded(homeScreen);
		}
		else {
			// When the xml is rejected, localXml keeps its earlier value.
			listener.onMalformedXml();
		}
	}
}
