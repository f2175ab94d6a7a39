package com.prirono.android.a;

/**
 * Told where the streaming client listens once the service has reported its port.
 */
public interface f {

	/**
	 * Called on every port report, even when the port is unchanged.
	 */
	public void a(String ip, int port);

}
