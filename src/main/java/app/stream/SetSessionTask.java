/*
 * Carries a StreamSink and installs it on the client's system only when the task runs, not when it
 * is built.
 */
package app.stream;

import app.stream.api.StreamSink;

public final class SetSessionTask implements Runnable {
	final PriroNoClient client;
	private final StreamSink listener;
	
	SetSessionTask(PriroNoClient client, StreamSink listener) {
		this.client = client;
		this.listener = listener;
	}
	
  @Override public final void run() {
    // Replaces the system's problem listener when run.
    this.client.system.problemListener = this.listener;
  }
}
