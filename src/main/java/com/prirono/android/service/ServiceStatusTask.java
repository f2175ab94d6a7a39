package com.prirono.android.service;

/**
 * Passes the current client status to the service's shutdown scheduling; needs a non-null client.
 */
final class ServiceStatusTask implements Runnable {
	ServiceStatusTask(StreamService service) {
		this.service = service;
	}
	final StreamService service;
	@Override
	public final void run() {
		StreamService.scheduleShutdown(service, service.client.getStatus());
	}
}
