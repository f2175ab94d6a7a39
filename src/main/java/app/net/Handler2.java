package app.net;

import app.util.BinaryReader;
import app.util.OctoBuffer;

/**
 * Обработчик данных, пришедших в сокет.
 *
 */
public interface Handler2 extends Writable, Handler3 {

	/**
	 * Hands the socket with the data already read to a consumer on another component.
	 */
	boolean moveTo(SyncComponent context, OctoBuffer newBuffer, Consumer context2);

	SocketStream socketStream();

	/**
	 * Writes the reader's bytes that the socket takes now; returns the count.
	 */
	int write(BinaryReader reader);

	int writeAll(BinaryReader reader);

	/**
	 * Closes the sending half; the socket can still read.
	 */
	void closeChannel();

	boolean isInputShutdown();

	void setCallback(Callback handler);

	void setWriteHandler(Callback2 handler);

	void clearWriteHandler(Callback2 handler);

	/**
	 * Text naming the socket in log lines.
	 */
	default String describe() {
		return toString();
	}

	@Override
	void close();

	@Override
	SyncComponent provideHandler();
}
