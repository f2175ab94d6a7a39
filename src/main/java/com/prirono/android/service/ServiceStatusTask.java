package com.prirono.android.service;

/**
 * Passes the port the client reports to the service's port callbacks; needs a non-null client.
 */
final class ServiceStatusTask implements Runnable {
	ServiceStatusTask(StreamService service) {
		this.service = service;
	}
	final StreamService service;
	@Override
	public final void run() {
		StreamService.notifyPortChanged(service, service.client.getPort());
	}
}
