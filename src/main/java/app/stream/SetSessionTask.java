package app.stream;

import app.stream.api.MessageListener;

public final class SetSessionTask implements Runnable {
	final StreamClient client;
	private final MessageListener listener;
	
	SetSessionTask(StreamClient client, MessageListener listener) {
		this.client = client;
		this.listener = listener;
	}
	
  @Override public final void run() {
    // Replaces the system's message listener when run.
    this.client.system.messageListener = this.listener;
  }
}
