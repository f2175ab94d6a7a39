/*
 * Settles a pending connect once the pipeliner has finished. On success it records the handler as
 * the owner's stream and forwards it. Otherwise it logs the pipeliner's reason, fails the owner
 * with it and calls onDone on any stream already set.
 */
package app.net;

public final class ConnectFailureTask implements Runnable {
	ConnectFailureTask(ConnectingStream stream, TcpConnection pipeliner,
			Handler2 connection) {
		this.owner = stream;
		this.pipeliner = pipeliner;
		this.connection = connection;
	}

	@Override
	public final void run() {
		if (this.pipeliner.succeeded()) {
			ConnectingStream target = this.owner;
			ConnectingStream streamOwner = this.owner;
			Handler2 handler = this.connection;
			ConnectingStream.setStreamOf(streamOwner, handler);
			// The cast needs the handler given to the constructor to also be a ConnectionProtocol;
			// if it is not, a ClassCastException is thrown here.
			ConnectingStream.forward(target, (ConnectionProtocol) handler);
		} else {
			Log2.log("Failed connect to "
					+ ConnectingStream.getHandle(this.owner) + ": piper shut down "
					+ this.pipeliner.getReason(), 15, "socksys");
			this.owner.failWithCause(this.pipeliner, "pipeliner");
			if (ConnectingStream.getStream(this.owner) != null) {
				ConnectingStream.getStream(this.owner).onDone();
			}
		}
	}

	final ConnectingStream owner;

	private final TcpConnection pipeliner;

	private final Handler2 connection;
}
