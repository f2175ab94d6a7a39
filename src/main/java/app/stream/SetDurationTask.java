/*
 * When run, installs the listener as the client system's sessionListener, replacing any earlier
 * one.
 */
package app.stream;

import app.stream.api.SessionListener;

public final class SetDurationTask implements Runnable {
	final PriroNoClient client;
	private final SessionListener listener;
	SetDurationTask(PriroNoClient client, SessionListener listener) {
		this.client = client;
		this.listener = listener;
	}
	
  @Override public final void run() {
    this.client.system.sessionListener = this.listener;
  }
}
