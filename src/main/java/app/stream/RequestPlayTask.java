/*
 * Logs the requestPlay call under the player's name, then restarts the player's play session with
 * code 1 and a value of 0.
 */
package app.stream;

public final class RequestPlayTask implements Runnable {
  final OctoStreamPlayer control;
  
  public RequestPlayTask(OctoStreamPlayer control) {
    this.control = control;
  }

  @Override
  public final void run() {
    StreamPlayer2.logAs("requestPlay() called", this.control.name);
    this.control.octo.restartPlaySession((byte) 1, 0);
  }
}
