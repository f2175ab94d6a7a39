/*
 * Registers a port listener on the service; if a port is already known it is sent to the listener
 * first, and a listener whose remote call fails is logged and left unregistered.
 */
package com.prirono.android.service;

import android.os.RemoteException;

final class AddListenerTask implements Runnable {
	AddListenerTask(StreamService service, SetPortCallback listener) {
		this.service = service;
		this.listener = listener;
	}
	final StreamService service;
	final SetPortCallback listener;
	@Override
	public final void run() {
		if (service.state > 0) {
			try {
				listener.onPortChanged(service.state);
				service.setPortCallbacks.add(listener);
			} catch (RemoteException e) {
				service.logger.log("OCTOSERVICE", "We tried to setPort but the activity is already dead.");
			}
		} else {
			service.setPortCallbacks.add(listener);
		}
	}
}
