package app.net;

/**
 * Сокет для одной попытки соединения.
 *
 */
public abstract class ConnectingSocket extends BaseRunner implements Readable, ShutdownParent {
	/**
	 * Маршрут, для которого устанавливается соединение.
	 */
	protected Route2 route;
	public final SocketContext context;
	/**
	 * Установленное соединение, если попытка удалась.
	 */
	private ConnectionProtocol established;

	protected ConnectingSocket(SocketContext context, Route2 route) {
		super(context.component);
		this.context = context;
		this.route = route;
	}

	/**
	 * Does nothing: progress arrives through onConnected and the fail methods.
	 */
	@Override
	public final void execute() {
	}

	@Override
	public final void abort(StopReason dreason) {
		// Shuts down first, then gives up the established connection and clears it.
		shutdownWith(dreason);
		nevermindChild(this.established, dreason);
		this.established = null;
	}

	/**
	 * Lets go of the established connection, stopping it unless it is a parent of its own.
	 */
	@Override
	public final void nevermind(StopReason dreason) {
		nevermindChild(this.established, dreason);
		this.established = null;
	}

	/** Завершает попытку неудачей с указанным кодом статуса.
	 * Код, не являющийся кодом завершения, заменяется на 40099.
	 */
	public final void failWithStatus(int status) {
		if (!StatusCodes.isShutdownCode(status)) {
			Log2.log(this + " tries to fail with strange status: " + StatusCodes.describe(status), 5, "socksys");
			status = 40099;
		}
		failWith(ShutdownReasons.reasonForStatus(status));
	}

	/**
	 * Завершает попытку неудачей с указанной причиной.
	 */
	public final void failWith(RunnableSpec reason) {
		// SUCCESS is not a failure; it is swapped for ConnectStatuses.FAILURE.
		if (reason == Results.SUCCESS) {
			Log2.log(this + " tries to fail with strange status: " + reason, 5, "socksys");
			reason = ConnectStatuses.FAILURE;
		}
		shutdownWith(reason);
	}

	/**
	 * Завершает попытку неудачей по причине завершения другой операции.
	 */
	public final void failWithCause(ShutdownStatus cause, String reason) {
		// Only a finished, failed cause passes through; anything else becomes 40099.
		if (!cause.succeeded() && cause.isFinished()) {
			shutdownWithCause(cause, reason);
		} else {
			Log2.log(this + " tries to fail with strange status: " + cause.statusText(), 5, "socksys");
			shutdownWithCode(40099);
		}
	}

	/**
	 * Вызывается, когда соединение установлено.
	 */
	protected final void onConnected(ConnectionProtocol connection) {
		if (this.established != null) {
			Assert.fail(this + " completed twice: " + connection + " then " + this.established);
		}
		// An attempt already aborted closes the late connection instead of keeping it.
		if (this.isFinished()) {
			Log2.log("Aborted connection attempt succeeded: stopping " + connection, 15, "socksys");
			connection.close();
		} else if (connection.isFinished()) {
			failWithCause(connection, "socket");
		} else {
			this.established = connection;
			if (this.context.socketSystem.config.logEnabled)
				Log2.log("Connection completed: for " + this.route + " use " + connection, 15, "socksys");
			// 40001 is the same status as Results.SUCCESS.
			shutdownWithCode(40001);
		}
	}

	@Override
	public final String toString() {
		return ("ConnectingSocket:" + this.route);
	}

	public final void setRoute(Route2 route) {
		this.route = route;
	}
}
