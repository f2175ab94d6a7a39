package app.net;

import app.util.ByteBuf;

/**
 * Участок, в который можно записывать буферы.
 *
 */
public interface Writable extends Endpoint {
	/**
	 * Writes the buffer and returns an int.
	 */
	int write(ByteBuf monitor);

	void attachCallback(Callback listener);

	/**
	 * @param listener слушатель, ранее переданный в {@link #attachCallback}.
	 */
	void detachCallback(Callback listener);

	int write(ByteBuf buf2, int limit);
}
