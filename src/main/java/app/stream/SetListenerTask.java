/*
 * Task that logs, then installs a PlayerEvents listener as the streamPlayerListener of the
 * StreamPlayer2 behind an OctoStreamPlayer. It replaces any earlier listener.
 */
package app.stream;

import app.stream.api.PlayerEvents;

public final class SetListenerTask implements Runnable {
	final OctoStreamPlayer stream;
	private final PlayerEvents listener;

	public SetListenerTask(OctoStreamPlayer stream, PlayerEvents listener) {
		this.stream = stream;
		this.listener = listener;
	}

	@Override
	public final void run() {
		StreamPlayer.logAs("setListener called", this.stream.name);
		this.stream.octo.streamPlayerListener = this.listener;
	}
}
