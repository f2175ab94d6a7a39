/*
 * Handles a play session that has closed. The error code taken from the session is logged in
 * either case. Only when the session is the player's current one does the state machine get
 * changeState with 4 and 2, and the code go out through sendMessage.
 */
package app.stream;

import app.net.errors.ErrorCode;

public final class SessionClosedTask implements Runnable {
	final StreamPlayer2 player;
	private final PlaySession session;

  @Override public final void run() {
  	final ErrorCode code = ErrorCode.fromSession(session);
  	if (session == StreamPlayer2.getPlaySession(player)) {
  		StreamPlayer2.logAs("Play session closed down (without pull session closed). Problem was " + code, player.tag);
    	StreamPlayer2.getStateMachine(player).changeState((byte) 4, (byte) 2);
    	player.sendMessage(code);
  	} else {
  		StreamPlayer2.logAs("Non-active play session closed down (we hold back problem from user). Problem was " + code, player.tag);
  	}
  }

	SessionClosedTask(StreamPlayer2 player, PlaySession session) {
  	this.player = player;
		this.session = session;
	}
}
