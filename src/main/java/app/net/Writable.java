package app.net;

import app.util.OctoBuffer;

/**
 * Участок, из которого можно читать в буферы.
 *
 */
public interface Writable extends LifecycleEndpoint, HandlerProvider {
	/**
	 * Reads what has arrived into the buffer; returns the count, or -1 at the end.
	 */
	int read(OctoBuffer monitor);

	void setReadHandler(Callback listener);

	/**
	 * @param listener слушатель, ранее переданный в {@link #setReadHandler}.
	 */
	void clearReadHandler(Callback listener);

	int read(OctoBuffer buf2, int limit);
}
