package app.stream;

import app.stream.api.CallbackRegistry;

/**
 * Opens the client system's socket with the registry that reports the port, when run.
 */
public final class ReportResultTask implements Runnable {
	final PriroNoClient client;
	private final CallbackRegistry callback;
	ReportResultTask(PriroNoClient client, CallbackRegistry callback) {
		this.client = client;
		this.callback = callback;
	}
	
	@Override
	public final void run() {
		this.client.system.openSocket(this.callback);
	}
}
