package app.net;

import app.util.ByteBuf;

/**
 * Обработчик данных, пришедших в сокет.
 *
 */
public interface Handler2 extends Writable, ComponentOwner {

	/**
	 * Handles data that arrived in the socket.
	 */
	boolean handle(SyncComponent context, ByteBuf newBuffer, Consumer context2);

	SocketStream getSource();

	@Override
	void close();

	@Override
	SyncComponent provideHandler();
}
