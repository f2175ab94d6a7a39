package com.eldelin.fuugo.base;

import com.eldelin.fuugo.utils.http.GetQuery;
import com.eldelin.fuugo.utils.http.Query;
import java.util.Vector;

/**
 * Loads a set of HomeScreens from an external source such as the web.<br>
 * This utility can be used to load a set of one or more HomeScreens, and persist them in
 * an external storage.
 */
public final class HomeScreenLoader {
	
	/**
	 * Only the most recent task is kept here. Earlier tasks stay reachable through their own
	 * XmlLoadListener.
	 */
	private LoadTask currentLoad = null;
	private Vector<HomeScreen> pendingScreens = new Vector<>();
	public int timeoutMs = 5000;
	
	Vector<HomeScreen> loadedScreens = new Vector<>();
	
	final LoaderCallback callback;
	
	private final HomeScreenStore store;
	
	public HomeScreenLoader(final HomeScreenStore store, final LoaderCallback callback) {
		this.callback = callback;
		this.store = store;
	}
	
	/**
	 * Schedules the given HomeScreen to be loaded.
	 */
	public void enqueue(final HomeScreen homeScreen) {
		// This builds a log text and then discards it, so it has no effect.
		new StringBuilder("addHomeScreenToLoadQueue() - ").append(homeScreen.folder);
		pendingScreens.add(homeScreen);
	}
	
	/**
	 * Kicks off the load of all HomeScreen previously scheduled.
	 */
	public void startLoading() {
		// If nothing was queued, callback.onHomeScreensLoaded is never called.
		if (!pendingScreens.isEmpty()) {
			loadNext();
		}
	}
	
	// Loads the next pending HomeScreen, or reports all loaded ones once none is left.
	void loadNext() {
		// Screens load one at a time in enqueue order. Each success calls back into loadNext, so
		// the queue drains through the chain of callbacks.
		if (!pendingScreens.isEmpty()) {
			final HomeScreen homeScreen = pendingScreens.firstElement();
			new StringBuilder("loadNext() - ").append(homeScreen);
			// The screen is removed before its query starts, so a failed screen is not retried and
			// does not block the screens behind it.
			pendingScreens.remove(homeScreen);
			currentLoad = new LoadTask(store, new LoaderListener(this, homeScreen));
			final LoadTask task = currentLoad;
			// The timeout is read when each query starts, so changing timeoutMs during loading
			// affects only the screens that start later.
			final int timeout = timeoutMs;
			new StringBuilder("start() - ").append(homeScreen).append(", timeout: ").append(timeout);
			final String url = homeScreen.getPath();
			final Query query = new GetQuery(url);
			query.setTimeout(timeout);
			query.send(new XmlLoadListener(task, homeScreen));
		}
		else {
			// This is reached only after the queue is empty. An error stops the chain, so the
			// success callback then never fires.
			callback.onHomeScreensLoaded(loadedScreens);
		}
	}
}
