/*
 * Last step of client shutdown: ShutdownTask registers it as a finish handler on the system, and
 * when run it logs and then shuts down Log2.
 */
package app.stream;

import app.net.Log2;

public final class LogShutdownTask implements Runnable {
	final ShutdownTask task;
  LogShutdownTask(ShutdownTask task) {
  	this.task = task;
  }

  @Override public final void run() {
    PrironoSystem.log("Shutting down log.", 15, "oswrap");
    Log2.shutdown();
  }
}
