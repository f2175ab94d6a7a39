/*
 * Logs the playLatency call under the player's name, then restarts the player's play session with
 * code 2, passing the requested latency as the value.
 */
package app.stream;

public final class PlayLatencyTask implements Runnable {
	final OctoStreamPlayer control;
	private final long latency;
  public PlayLatencyTask(OctoStreamPlayer control, long latency) {
  	this.control = control;
    this.latency = latency;
  }

  @Override
  public final void run() {
      StreamPlayer2.logAs("playLatency(" + this.latency + ") called", this.control.name);
      this.control.octo.restartPlaySession((byte) 2, this.latency);
  }
}
