package app.stream;

public final class PlayOffsetTask implements Runnable {
	final PlayControl control;
	private final long offset;
	
  public PlayOffsetTask(PlayControl control, long offset) {
  	this.control = control;
    this.offset = offset;
  }

  @Override
  public final void run() {
    StreamPlayer2.log("playOndemandMediaTimePosition(" + this.offset + ") called", this.control.logTag);
    // Command code 5 carries the on-demand media time offset.
    this.control.player.command((byte) 5, this.offset);
  }
}
