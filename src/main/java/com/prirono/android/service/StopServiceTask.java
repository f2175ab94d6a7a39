/*
 * Stops the owning service via stopSelf when run.
 */
package com.prirono.android.service;

final class StopServiceTask implements Runnable {
	StopServiceTask(StreamService service) {
		this.service = service;
	}
	final StreamService service;
	@Override
	public final void run() {
		service.stopSelf();
	}
}
