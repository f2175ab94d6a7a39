package app.util;

/**
 * Formats dates as ISO-8601, leaving out time fields that are zero
 */
public final class IsoTimestampPattern extends CalendarDate {
	@Override
	protected final String pattern() {
		// Picks the shortest pattern that still shows every nonzero field, e.g. midnight gives
		// only the date, and 10:30:00.000 gives "yyyy-MM-dd'T'HH:mm".
		return (millisOfSecond != 0) ? "yyyy-MM-dd'T'HH:mm:ss.SSS" : (second != 0) ? "yyyy-MM-dd'T'HH:mm:ss" : 
			(minute != 0 || hour != 0) ? "yyyy-MM-dd'T'HH:mm" : "yyyy-MM-dd";
	}

	public IsoTimestampPattern(final long millis) {
		super(millis);
	}
}
