/*
 * Public handle for one stream URL. It creates the StreamPlayer2 that does the work and returns it
 * to SessionHandler through getPlayer.
 */
package app.stream;

import app.stream.api.StreamSink;

public final class OctoStreamPlayer extends SessionHandler {

	public final StreamPlayer2 octo;
	final String name;
	private final String label;

	@Override
	protected final StreamPlayer getPlayer() {
		return this.octo;
	}

	protected OctoStreamPlayer(String url, PriroNoClient system) {
		this.octo = new StreamPlayer2(system.system, url, this);
		this.name = octo.tag;
		// Example: session id 3 and url abc give the label STMP-3-abc, while name holds the
		// player's tag stmp-3.
		label = "STMP-" + octo.sessionId + "-" + url;
	}

	@Override
	public final void dispatch(StreamSink sink) {
		super.dispatch(sink);
	}

	@Override
	public final String toString() {
		return label;
	}
}
