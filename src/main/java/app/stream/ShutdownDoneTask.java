/*
 * Logs completion of a session's shutdown under that session's log tag when run.
 */
package app.stream;

public final class ShutdownDoneTask implements Runnable {
	final SeldeLix session;
	
  ShutdownDoneTask(SeldeLix session) {
  	this.session = session;
  }

  @Override
  public final void run() {
  	PrironoSystem.log("Completed shutdown.", 15, this.session.logTag);
  }
}
