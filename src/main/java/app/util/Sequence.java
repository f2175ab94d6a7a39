package app.util;

import app.net.Monitor;

/**
 * A thread-safe increasing value generator
 */
public final class Sequence extends Monitor {

	/**
	 * Sequence value. New values are 1-based
	 */
	private long value = 0;

	/**
	 * @return the current sequence number value
	 */
	@Override
	public final String toString() {
		return String.valueOf(value);
	}

	/**
	 * @return the next sequence number value
	 */
	public final long nextValue() {
		synchronized (this) {
			// The first value returned is 1. Sequence values are longs, so they do not overflow in
			// practice.
			return ++value;
		}
	}

}
