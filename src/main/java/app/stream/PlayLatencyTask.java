package app.stream;

public final class PlayLatencyTask implements Runnable {
	final PlayControl control;
	private final long latency;
  public PlayLatencyTask(PlayControl control, long latency) {
  	this.control = control;
    this.latency = latency;
  }

  @Override
  public final void run() {
      StreamPlayer2.log("playLatency(" + this.latency + ") called", this.control.logTag);
      // Command code 2 carries the requested latency.
      this.control.player.command((byte) 2, this.latency);
  }
}
