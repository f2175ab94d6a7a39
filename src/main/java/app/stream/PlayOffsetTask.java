/*
 * Logs the on-demand position request under the player's name, then restarts the player's play
 * session with code 5, passing the requested offset as the value.
 */
package app.stream;

public final class PlayOffsetTask implements Runnable {
	final OctoStreamPlayer control;
	private final long offset;
	
  public PlayOffsetTask(OctoStreamPlayer control, long offset) {
  	this.control = control;
    this.offset = offset;
  }

  @Override
  public final void run() {
    StreamPlayer2.logAs("playOndemandMediaTimePosition(" + this.offset + ") called", this.control.name);
    this.control.octo.restartPlaySession((byte) 5, this.offset);
  }
}
