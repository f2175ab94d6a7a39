package app.util;

/**
 * Collection of utilities for timestamps
 *
 */
public final class Timestamps {

	/**
	 * Format a timestamp
	 *
	 * @param timestamp  timestamp to print
	 * @return formatted date
	 */
	public static String format(final long timestamp) {
		final CharArray target = new CharArray(32);
		// Always uses millisecond precision, giving for example 1970-01-01 00:00:00.000.
		new IsoTimestampPattern(timestamp).formatTo(target, "yyyy-MM-dd HH:mm:ss.SSS");
		return target.toString();
	}

}
