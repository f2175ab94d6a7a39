/*
 * When run, sets the player's state machine to state 3.
 */
package app.stream;

public final class ResumePlaybackTask implements Runnable {
  
  ResumePlaybackTask(StreamPlayer2 player) {
  	this.player = player;
  }
  
  final StreamPlayer2 player;
  @Override
  public final void run() {
  	StreamPlayer2.getStateMachine(player).setState((byte) 3);
  }
}
