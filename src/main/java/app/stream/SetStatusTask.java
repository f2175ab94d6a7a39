package app.stream;

import app.stream.api.ErrorListener;

/**
 * Carries an ErrorListener and installs it on the client's system only when the task runs, not
 * when it is built.
 */
public final class SetStatusTask implements Runnable {
	final PriroNoClient client;
	private final ErrorListener listener;
	SetStatusTask(PriroNoClient client, ErrorListener listener) {
		this.client = client;
		this.listener = listener;
	}
	
  @Override public final void run() {
    // Replaces the system's connect listener when run.
    client.system.connectListener = this.listener;
  }
}
