/*
 * Runnable that sets the player's session controller to state 5.
 */
package app.stream;

public final class StateChangeTask implements Runnable {

  final StreamPlayer player;

  StateChangeTask(StreamPlayer sp) {
    player = sp;
  }

  @Override
  public final void run()
  {
    StreamPlayer.getSessionController(player).setState((byte) 5);
  }
}
