/*
 * Task that logs, then sets the StreamSink that StreamPlayer.sendMessage reports problems to, on
 * the player behind a SessionHandler. A later task overwrites it.
 */
package app.stream;

import app.stream.api.StreamSink;

public final class SetProblemListenerTask implements Runnable {
	final SessionHandler player;
	private final StreamSink listener;

	SetProblemListenerTask(SessionHandler player, StreamSink listener) {
		this.player = player;
		this.listener = listener;
	}

	@Override
	public final void run() {
		StreamPlayer.logAs("setProblemListener called", this.player.getPlayer().tag);
		this.player.getPlayer().listener = this.listener;
	}
}
