package app.stream;

import app.net.errors.ErrorCode;

public final class SocketCompletedTask implements Runnable {
	final StreamSystem system;
	private final Connection2 connection;
  SocketCompletedTask(StreamSystem system, Connection2 connection) {
	  this.system = system;
		this.connection = connection;
	}

	@Override
	public final void run() {
    // A problem is reported only when the connection yields an error code; otherwise the
    // completion is just logged.
    final ErrorCode err = ErrorCode.fromConnection(connection, false);
    StreamSystem.log("Socket completed called with " + err, 15, StreamSystem.logTagOf(this.system));
    if (err != null) {
      system.reportProblem(err, connection.detail);
    }      
  }
}
