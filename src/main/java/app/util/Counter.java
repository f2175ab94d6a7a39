package app.util;

import app.net.Monitor;

/**
 * A thread-safe counter
 */
public final class Counter extends Monitor {

	/**
	 * Current count
	 */
	private int count = 0;

	/**
	 * @return the current count
	 */
	@Override
	public final String toString() {
		// Reads without locking, so the value may lag behind a concurrent next().
		return String.valueOf(count);
	}

	/**
	 * Increase the count by 1
	 *
	 * @return the new count value
	 */
	public final synchronized int next() {
		// Synchronized so that concurrent callers never get the same value.
		return ++count;
	}

}
