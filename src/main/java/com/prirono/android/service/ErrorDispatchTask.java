/*
 * Sends an error to the callback at once when the service has no client; otherwise queues the
 * callback in errorCallbacks.
 */
package com.prirono.android.service;

import android.os.RemoteException;

final class ErrorDispatchTask implements Runnable {
	ErrorDispatchTask(StreamService service, ErrorCallback callback) {
		this.service = service;
		this.callback = callback;
	}
	final StreamService service;
	final ErrorCallback callback;
	@Override
	public final void run() {
		if (service.client == null) {
			try {
				callback.onError();
			} catch (RemoteException e) {
				// A failed remote call is only logged, and the callback is not queued.
				service.logger.log("OCTOSERVICE", "We tried to send an error but the activity is already dead.");
			}
		} else {
			service.errorCallbacks.add(callback);
		}
	}
}
