/*
 * Opens a TCP channel and starts a connect to the target in a blocking step. On completion it
 * either delivers the socket at once or waits for the selector to finish the connect.
 * computeResult opens the channel through the buffer pool: the client-channel call when address is
 * null, otherwise the call with direct and address. It then records whether connect finished at
 * once. onComplete reads that flag. A connected socket goes straight to the stream. A pending one
 * gets a ConnectCallback added to the stream and a ConnectFinisher set as connect handler with
 * interest bit 2. On failure it stops any opened socket and fails the stream.
 */
package app.net;

import java.io.IOException;

/**
 * Связанная с {@link TcpSocketFactory} операция подключения к указанному адресу.
 *
 */
public final class ConnectOperation extends BlockingOperation {

	private final boolean direct;
	private final EndPoint address;
	private final TcpSelector context;
	final TcpSocketFactory owner2;
	private final TcpAddress target;
	private final ConnectingStream buffer;
	WrappedTcpChannel socket;
	boolean connected;


	@Override
	protected final void onComplete() {
		if (succeeded() && connected)
			buffer.accept(null, socket);
		else if (succeeded()) {
			// Подключение ещё идёт: закрываем сокет, если поток завершится раньше.
			ConnectCallback callback = new ConnectCallback(this, buffer);
			buffer.addTask(callback);
			WrappedTcpChannel channel = this.socket;
			ConnectFinisher finisher = new ConnectFinisher(this, buffer, callback);
			InterestHandler2.checkNotReplaced(channel.connectHandler, finisher, "connect");
			channel.connectHandler = finisher;
			channel.setInterest(channel.interestOps | 2);
		} else {
			if (this.socket != null)
				this.socket.stop(obtainStopStatus());
			buffer.failWithCause(this, "connecter");
		}
	}

	@Override
	protected final RunnableSpec computeResult() {
		try {
			if (this.address == null) {
				TcpSelector context = this.context;
				Connection connection = context.bufferPool.openClientChannel();
				this.socket = new WrappedTcpChannel(context, connection, false);
			} else {
				TcpSelector context = this.context;
				Connection connection = context.bufferPool.openConnection(direct, address);
				this.socket = new WrappedTcpChannel(context, connection, false);
			}
		} catch (IOException e) {
			// An error while opening returns before socket is assigned, so onComplete finds it
			// null and skips stopping it.
			Log2.log(e, "Caught while connecting to " + this.target, 15, "osf2tcp");
			return ShutdownReasons.newReason(40102, e.getMessage());
		}

		try {
			WrappedTcpChannel socket = this.socket;
			EndPoint dest = target.address;
			this.connected = socket.checkConnected(socket.channel2.connect(dest));
			return Results.SUCCESS;
		} catch (IOException e) {
			return ShutdownReasons.newReason(40100, e.getMessage());
		}
	}

	ConnectOperation(TcpSocketFactory owner2, SyncComponent requester, String type, EndPoint address, TcpSelector context, boolean direct, TcpAddress target, ConnectingStream buffer) {
		super(requester, type);
		this.owner2 = owner2;
		this.address = address;
		this.context = context;
		this.direct = direct;
		this.target = target;
		this.buffer = buffer;
	}

}
