/*
 * Accepts one incoming connection in a blocking step, then hands it to the endpoint and waits for
 * the next one. computeResult runs first: it accepts on the server socket and wraps any connection
 * as the handler, or returns a failure reason if accept throws. onComplete then either passes that
 * handler to endpoint.accept, or stops it and passes this failed operation to endpoint.connect.
 * While the endpoint stays active, it asks the listening socket to wait for the next accept.
 */
package app.net;

import java.io.IOException;

/**
 * Операция приёма входящего соединения на {@link ListeningSocket} и передачи его в RelayEndpoint.
 *
 */
public final class AcceptOperation extends BlockingOperation {

	final RelayEndpoint endpoint;
	final ListeningSocket listening;
	final Runnable callback;
	Handler2 handler;

	AcceptOperation(RelayEndpoint endpoint, ListeningSocket listening, Runnable callback, String type) {
		super(endpoint.component, type);
		this.endpoint = endpoint;
		this.listening = listening;
		this.callback = callback;
		bindNotify(endpoint);
	}

	@Override
	protected final void onComplete() {
		if (succeeded()) {
			if (this.handler != null)
				this.endpoint.accept(null, this.handler);
		} else {
			if (this.handler != null)
				this.handler.stop(obtainStopStatus());
			this.endpoint.connect(this, "accept");
		}
		if (this.endpoint.isActive())
			// Снова ждём входящее соединение.
			this.listening.awaitAccept(this.callback);
	}

	@Override
	protected final RunnableSpec computeResult() {
		try {
			ListeningSocket listening = this.listening;
			Connection connection = listening.serverSocket.accept();
			// A null connection leaves handler null, so onComplete passes nothing on.
			this.handler = connection == null ? null : new WrappedTcpChannel(listening.selector, connection, true);
		} catch (IOException e) {
			Log2.log(e, "While accepting on " + this.listening, 10, "osf2tcp");
			return ShutdownReasons.newReason(40102, e.getMessage());
		}
		return Results.SUCCESS;
	}
}
