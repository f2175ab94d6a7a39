/*
 * Checks a finished connection for an error code and logs the result under the system id.
 */
package app.stream;

import app.net.errors.ErrorCode;

public final class SocketCompletedTask implements Runnable {
	final PrironoSystem system;
	private final OctoConnection connection;
  SocketCompletedTask(PrironoSystem system, OctoConnection connection) {
	  this.system = system;
		this.connection = connection;
	}

	@Override
	public final void run() {
    final ErrorCode err = ErrorCode.fromConnection(connection, false);
    PrironoSystem.log("Socket completed called with " + err, 15, PrironoSystem.getSystemId(this.system));
    // Only a non-null code shuts the system down; a null code is only logged.
    if (err != null) {
      system.shutdown(err, false);
    }      
  }
}
