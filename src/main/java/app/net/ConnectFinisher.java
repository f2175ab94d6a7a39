/*
 * Runs when the connect is ready. It first removes its paired close callback from the stream, then
 * clears ready bit 2. If the channel is now connected, it removes itself as the connect handler,
 * drops interest bit 2 and hands the socket to the stream. An I/O error instead fails the stream
 * and stops the socket.
 */
package app.net;

import java.io.IOException;

/** Коллбек, завершающий установку соединения и снимающий себя с сокета.
 *
 */
public final class ConnectFinisher implements Runnable {

	final ConnectOperation owner;
	private final ConnectingStream stream;
	private final Runnable callback;

	@Override
	public final void run() {
		this.stream.removeTask(this.callback);
		try {
			WrappedTcpChannel socket = this.owner.socket;
			socket.clearReadyOps(2);
			if (socket.checkConnected(socket.channel2.isConnected())) {
				WrappedTcpChannel channel = this.owner.socket;
				InterestHandler2.checkNotReplaced(channel.connectHandler, this, "connect");
				channel.connectHandler = null;
				channel.setInterest(channel.interestOps & ~2);
				this.stream.accept(null, this.owner.socket);
			}
		} catch (IOException e) {
			this.stream.failWith(ShutdownReasons.newReason(40100, "finishConnect(): " + e.getMessage()));
			this.owner.socket.stop(StopReason.STOP_CALLED);
		}
	}

	ConnectFinisher(ConnectOperation owner, ConnectingStream stream, Runnable callback) {
		this.owner = owner;
		this.stream = stream;
		this.callback = callback;
	}
}
