package app.stream;

import app.net.StopReason;
import app.net.errors.Errors;

public final class ShutdownTask implements Runnable {
  final StreamClient client;
	private final Runnable onClosed;

	ShutdownTask(StreamClient client, Runnable onClosed) {
  	this.client = client;

		this.onClosed = onClosed;
	}

  @Override
  public final void run() {
    StreamSystem system = this.client.system; 
    StreamSystem.log("Closing Castlink system object", 15, "oswrap");
    // The log shuts down from a close callback, registered before the caller's onClosed.
    system.onClose(new LogShutdownTask(this));
    if (this.onClosed != null) system.onClose(this.onClosed);
    StopReason reason = StopReason.of(Errors.closed());
    system.close(reason);
  }
}
