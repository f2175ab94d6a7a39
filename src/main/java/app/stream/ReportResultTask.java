package app.stream;

import app.stream.api.PlaybackCallback;

/**
 * Registers the playback callback with the client's system when run.
 */
public final class ReportResultTask implements Runnable {
	final StreamClient client;
	private final PlaybackCallback callback;
	ReportResultTask(StreamClient client, PlaybackCallback callback) {
		this.client = client;
		this.callback = callback;
	}
	
	@Override
	public final void run() {
		this.client.system.addPlaybackCallback(this.callback);
	}
}
