package app.stream;

import app.stream.api.ErrorListener;

public final class SetStatusTask implements Runnable {
	final StreamClient client;
	private final ErrorListener listener;
	SetStatusTask(StreamClient client, ErrorListener listener) {
		this.client = client;
		this.listener = listener;
	}
	
  @Override public final void run() {
    // Replaces the system's error listener when run.
    client.system.errorListener = this.listener;
  }
}
