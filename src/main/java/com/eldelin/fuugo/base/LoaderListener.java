/*
 * Links one HomeScreen's load outcome back to the HomeScreenLoader that queued it. A success
 * records the screen and starts the next queued load. Malformed xml or a network failure is turned
 * into an Error and sent to the loader's callback together with this listener's screen.
 */
package com.eldelin.fuugo.base;

import com.eldelin.fuugo.utils.Error;

final class LoaderListener implements HomeScreenLoadListener {
	
	final HomeScreenLoader loader;
	final HomeScreen homeScreen;
	
	LoaderListener(final HomeScreenLoader loader, final HomeScreen homeScreen) {
		this.loader = loader;
		this.homeScreen = homeScreen;
	}
	
	@Override
	public void onPagesLoaded(final HomeScreen homeScreen) {
		new StringBuilder("onPagesLoaded() - ").append(homeScreen);
		// loadNext hands this shared list to the callback once the pending queue is empty, so
		// screens are reported in load order.
		loader.loadedScreens.add(homeScreen);
		loader.loadNext();
	}
	
	@Override
	public void onMalformedXml() {
		
		new StringBuilder("onMalformedXml() - ").append(homeScreen);
		// Neither error path calls loadNext, so screens still pending stay unloaded and
		// onHomeScreensLoaded is not reached after a failure.
		loader.callback.onError(new Error("com.eldelin.fuugo.homescreenloader.error.problem.update.failed", "com.eldelin.fuugo.homescreenloader.error.reason.malformed.xml", 2002), homeScreen);
	}
	
	@Override
	public void onNetworkError(final String reason) {
		
		new StringBuilder("onNetworkError() - ").append(homeScreen);
		// reason arrives from XmlLoadListener as the bracketed status code, such as "(500)".
		loader.callback.onError(new Error("com.eldelin.fuugo.homescreenloader.error.problem.update.failed", "com.eldelin.fuugo.homescreenloader.error.reason.network.problem", reason, 2001), homeScreen);
	}
}
