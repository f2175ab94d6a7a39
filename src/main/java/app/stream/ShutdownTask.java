/*
 * Closes the client's system. It registers LogShutdownTask and then the optional onClosed callback
 * as finish handlers, then shuts the system down with a stop reason built from the closed error.
 */
package app.stream;

import app.net.StopReason;
import app.net.errors.Errors;

public final class ShutdownTask implements Runnable {
  final PriroNoClient client;
	private final Runnable onClosed;

	ShutdownTask(PriroNoClient client, Runnable onClosed) {
  	this.client = client;

		this.onClosed = onClosed;
	}

  @Override
  public final void run() {
    PrironoSystem system = this.client.system; 
    PrironoSystem.log("Closing Castlink system object", 15, "oswrap");
    system.onFinish(new LogShutdownTask(this));
    // A null onClosed is skipped, so only the log shutdown task is registered.
    if (this.onClosed != null) system.onFinish(this.onClosed);
    StopReason reason = StopReason.of(Errors.closed());
    system.shutdown(reason);
  }
}
