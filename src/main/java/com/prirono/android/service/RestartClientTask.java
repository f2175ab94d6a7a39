/*
 * Logs that the client stopped and, while the service is still marked running, launches a
 * replacement client and stores it on the service.
 */
package com.prirono.android.service;

import app.platform.session.SessionLauncher;

final class RestartClientTask implements Runnable {
	RestartClientTask(StreamService service) {
		this.service = service;
	}
	final StreamService service;
	@Override
	public final void run() {
		service.logger.log("OCTOSERVICE", "Prirono client has shut down - restarting");
		if (service.running) {
			service.client = SessionLauncher.launch(service.installDir, service.shutdownTask, service.monitor, service.logger);
		}
	}
}
