package app.net;

/**
 * Something a caller can wait on until it is ready.
 */
public interface Waiter {
	/**
	 * @param timeoutMs таймаут в миллисекундах.
	 */
	boolean await(long timeoutMs);

	boolean isReady();
}
