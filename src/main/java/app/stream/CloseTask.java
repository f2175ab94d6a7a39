/*
 * Logs a user close of the player that a SessionHandler wraps, then sends that player a
 * user-closed problem, which reaches its listener as StatusInfo only if a listener is set.
 */
package app.stream;

import app.seldelix.problem.Problems;

public final class CloseTask implements Runnable {
	final SessionHandler player;
	private final Runnable callback;

	CloseTask(SessionHandler player) {
		this.player = player;
		this.callback = null;
	}

	@Override
	public final void run() {
		StreamPlayer.logAs("User called close on StreamPlayer/Pusher. "
				+ "(internal id count " + this.player.getPlayer().sessionId + ") ", this.player.getPlayer().tag);

		if (this.callback != null) {
			this.player.getPlayer().onFinish(this.callback);
		}
		this.player.getPlayer().sendMessage(Problems.userClosed());
	}
}
