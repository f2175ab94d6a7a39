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
			// The screen is saved before lastGoodUrl is updated and the listener is told, so a
			// failure in save skips both.
			store.save(homeScreen);
			// Despite its name, this field holds the accepted raw xml, which is later reused as a
			// fallback.
			homeScreen.lastGoodUrl = rawXml;
			listener.onPagesLoaded(homeScreen);
		}
		else {
			// When the xml is rejected, lastGoodUrl keeps its earlier value.
			listener.onMalformedXml();
		}
	}
}
