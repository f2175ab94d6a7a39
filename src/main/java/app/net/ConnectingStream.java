/*
 * Connecting socket that receives its stream through accept and then reports the connection
 * through onConnected. When a resume hint is given, it is written into the new stream first. If
 * the stream stops taking the hint while it is ready, a TcpConnection carries the rest and a
 * ConnectFailureTask is queued for when that connection finishes, so the stream is not set yet.
 * The static helpers read and write the stream and route fields from outside the instance.
 */
package app.net;

import app.util.BinaryReader;
import app.util.OctoBuffer;

public class ConnectingStream extends ConnectingSocket implements StreamSource {
	public Handler2 stream;
	private BinaryReader hint;

	public final void setStream(Handler2 stream) {
		if (hint != null) {
			// Writes until the hint is used up or the stream takes nothing more, meaning a write
			// count of zero or less.
			while (!hint.atEnd()) {
				if (stream.write(hint) <= 0) {
					break;
				}
			}
			if (!hint.atEnd()) {
				if (stream.isReady()) {
					TcpConnection connection = new TcpConnection(stream, hint, (byte) 0);

					connection.execute();
					connection.onFinish(new ConnectFailureTask(this, connection, stream));
					return;
				}
			}
		}
		// Reached with no hint, with the hint fully written, or with a stream that is not ready;
		// the stream must also be a ConnectionProtocol or the cast fails.
		this.stream = stream;
		onConnected((ConnectionProtocol) stream);
	}

	public ConnectingStream(SocketContext poller, SocketStream options,
			BinaryReader resumeHint) {
		super(poller, options);
		hint = resumeHint;
	}

	@Override
	public final void accept(OctoBuffer ignored, Handler2 consumer) {
		// Only a null buffer is expected here; any other value fails the assertion.
		if (ignored != null) {
			Assert
				.fail("acme.socket3.stream.ConnectingStream.java(ConnectingStream.java:115)");
		}
		if (consumer.isReady()) {
			setStream(consumer);
		} else {
			setStreamWithState(consumer, "created");
		}
	}

	/**
	 * Takes a stream that is not ready yet; the state tells how far it got.
	 */
	private void setStreamWithState(Handler2 stream, String state) {
		Log2.log(this + " takes a stream that is not ready (" + state + "): " + stream, 15, "socksys");
		setStream(stream);
	}

	/**
	 * Whether the connect succeeded; the stream is then set.
	 */
	public final boolean isConnected() {
		return succeeded();
	}

	static Handler2 getStream(ConnectingStream this0) {
		return this0.stream;
	}

	/**
	 * Leaves the hint null, so setStream connects at once without writing anything first.
	 */
	public ConnectingStream(SocketContext owner, SocketStream connector) {
		super(owner, connector);
	}

	static Route2 getHandle(ConnectingStream this0) {
		return this0.route;
	}

	static void setStreamOf(ConnectingStream this0, Handler2 value) {
		this0.stream = value;
	}

	static void forward(ConnectingStream this0,
			ConnectionProtocol protocol) {
		this0.onConnected(protocol);
	}

	public static ConnectingStream create(SocketContext owner,
			SocketStream connector) {
		// The stream is returned already failed with 40027, "Communication impossible".
		RunnableSpec runnable = ShutdownReasons.reasonForStatus(40027);
		ConnectingStream result = new ConnectingStream(owner, connector);

		result.failWith(runnable);
		return result;
	}
}
