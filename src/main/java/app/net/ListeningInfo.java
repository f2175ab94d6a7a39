/*
 * Result of a successful listen. Its key is the port, its value is itself, and its inner value is
 * the object given at construction. It also keeps a message from the setup to show in text. The
 * second constructor takes the port and the inner value from a bind result's key and value.
 */
package app.net;

import app.util.AbstractAppendable;
import app.util.TextAppender;

/**
 * Результат успешной установки listener'а.
 *
 */
public final class ListeningInfo extends AbstractAppendable implements ResultSource, RunnableSpec {
	final Route2 messageTemplate;
	final int port;
	final Object uriBase;

	ListeningInfo(ConnectionSetup msg, int port, Object messages) {
		this.messageTemplate = msg.createMessage();
		this.port = port;
		uriBase = messages;
	}

	ListeningInfo(ConnectionSetup context, RunnableSpec bind) {
		this(context, bind.getKey(), bind.getValue());
	}

	@Override
	public final void writeTo(TextAppender sink) {
		sink.appendString("(listening on ").appendObject(this.messageTemplate).appendChar(')');
	}

	@Override
	public final int getKey() {
		return this.port;
	}

	@Override
	public final Object getValue() {
		return this;
	}

	@Override
	public final Object inner() {
		return this.uriBase;
	}

	@Override
	public final TextAppender append2(TextAppender out) {
		out.appendString("Listening on ").appendObject(this.messageTemplate).appendString(": ");
		return out.appendObject(this.uriBase);
	}
}
