/*
 * Drops every registered port and error callback from the service, so none receives later
 * notifications.
 */
package com.prirono.android.service;

final class ClearListenersTask implements Runnable {
	ClearListenersTask(StreamService service) {
		this.service = service;
	}
	final StreamService service;
	@Override
	public final void run() {
		service.setPortCallbacks.clear();
		service.errorCallbacks.clear();
	}
}
