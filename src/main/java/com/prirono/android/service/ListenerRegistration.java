/*
 * Runnable posted by ConnectivityMonitor.addListener that adds one listener to the monitor's set
 * when the handler runs it, which keeps the addition on the handler's thread.
 */
package com.prirono.android.service;

import app.platform.session.SessionListener;

final class ListenerRegistration implements Runnable {
	
	final SessionListener listener;
	final ConnectivityMonitor monitor;

	ListenerRegistration(ConnectivityMonitor m, SessionListener l) {
		monitor = m;
		listener = l;
	}

	@Override
	public final void run() {
		monitor.listeners.add(listener);
	}

}
