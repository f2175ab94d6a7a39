/*
 * Runnable posted by ConnectivityMonitor.stop that unregisters the receiver and clears the
 * monitor's context and network fields.
 */
package com.prirono.android.service;

final class MonitorShutdown implements Runnable {

	final ConnectivityMonitor monitor;

	MonitorShutdown(ConnectivityMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public final void run() {
		ConnectivityMonitor m = this.monitor;
		// Checking registered makes a second shutdown, or one with no prior start, do nothing
		// instead of unregistering twice.
		if (m.registered) {
			m.context.unregisterReceiver(m.receiver);
			m.context = null;
			m.networkInfo = null;
			m.otherNetworkInfo = null;
			m.failover = false;
			m.reason = null;
			m.registered = false;
		}
	}

}
