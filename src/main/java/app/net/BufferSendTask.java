/*
 * A callback that, when invoked, passes the connection and buffer fixed at construction to
 * CarefulSocketCloser.drainStream.
 */
package app.net;

import app.util.OctoBuffer;

public final class BufferSendTask implements Callback {
	BufferSendTask(Handler2 connection, OctoBuffer buffer) {
		this.connection = connection;
		this.buffer = buffer;
	}

	@Override
	public final void invoke() {
		CarefulSocketCloser.drainStream(this.connection, this.buffer);
	}

	private final Handler2 connection;
	private final OctoBuffer buffer;
}
