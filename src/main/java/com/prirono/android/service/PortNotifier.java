/*
 * Records a new port on the service and pushes it to each registered port callback, unregistering
 * those whose remote call fails.
 */
package com.prirono.android.service;

import android.os.RemoteException;

final class PortNotifier implements Runnable {
	PortNotifier(StreamService service, int port) {
		this.service = service;
		this.port = port;
	}
	final StreamService service;
	final int port;
	@Override
	public final void run() {
		// Stored before notifying, so listeners added afterwards receive this port at once.
		service.state = port;
		for (SetPortCallback cb : service.setPortCallbacks) {
			try {
				cb.onPortChanged(port);
			} catch (RemoteException e) {
				service.logger.log("OCTOSERVICE", "We tried to setPort but the activity is already dead.");
				service.setPortCallbacks.remove(cb);
			}
		}
	}
}
