/*
 * Runnable that stops the owner's socket with a stop reason built from the connecting stream and
 * its stop status.
 */
package app.net;

/** Закрывает сокет, когда ожидающий поток завершился.
 *
 */
public final class ConnectCallback implements Runnable {

	final private ConnectingStream connection;
	final ConnectOperation owner;

	@Override
	public final void run() {
		owner.socket.stop(StopReason.of(connection, connection.obtainStopStatus()));
	}

	ConnectCallback(ConnectOperation owner, ConnectingStream connection) {
		this.owner = owner;
		this.connection = connection;
	}
}
