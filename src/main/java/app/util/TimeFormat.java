/*
 * Formats a millisecond count as short duration text. appendSign writes a minus for negatives and
 * returns the magnitude. IsoTimestampPattern splits that magnitude into day, hour, minute, second
 * and millisecond fields, and the largest nonzero field picks the pattern. formatDuration also
 * drops trailing zero fields, e.g. exactly 2 hours uses "H 'h'".
 */
package app.util;

public final class TimeFormat
{

	// Writes the sign and returns the magnitude; values out of range
	// are written as a timestamp and -1 is returned.
    private static long appendSign (final TextAppender ap, long time)
	{
		boolean ok = true;
		// The lower bound lies above Long.MIN_VALUE, so -time cannot overflow.
		if (time < 0)
		{	if (time >= -9130600743261175808L)
			{	time = -time;
				ap.appendChar('-');
			}
			else
			{	ok = false;
			}
		}
    	else if (time > 9130600743261175807L)
		{	ok = false;
		}
		// Out-of-range values are printed as a timestamp instead; -1 tells callers to append
		// nothing more.
		if (! ok)
		{	final IsoTimestampPattern tsp = new IsoTimestampPattern (time);
			tsp.formatTo (ap, "yyyy-MM-dd HH:mm:ss z");
			time = -1;
		}
		return time;
	}

    public static String formatShort (final long time)
    {
		TextAppender ap = new CharArray(20);
		long ms = appendSign (ap, time);
		if (ms > 0)
		{
			IsoTimestampPattern tsp = new IsoTimestampPattern (ms);
			// E.g. 1500 ms has only a second field, below 10, so "sSSS 'ms'" prints it as a
			// millisecond count; 12345 ms uses "s.SSS 's'".
			if (tsp.epochDay != 0)
			{	tsp.formatTo(ap, "D'd' HH:mm:ss.SSS");
			}
			else if (tsp.hour != 0)
			{	tsp.formatTo(ap, "H:mm:ss.SSS");
			}
			else if (tsp.minute != 0)
			{	tsp.formatTo(ap, "m'm' s.SSS's'");
			}
			else if (tsp.second != 0)
			{	tsp.formatTo(ap, (tsp.second < 10) ? "sSSS 'ms'" : "s.SSS 's'");
			}
			else
			{	tsp.formatTo(ap, "S 'ms'");
			}
		}
		else if (ms == 0)
		{	ap = ap.appendString("0 s");
		}
		return ap.toString ();
    }

    public static String formatDuration (final long time)
    {
		TextAppender ap = new CharArray (20);
		final long ms = appendSign (ap, time);
		if (ms > 0)
		{
			IsoTimestampPattern tsp = new IsoTimestampPattern (ms);
			// Each branch picks the shortest pattern that still shows the lowest nonzero field;
			// e.g. 1 h 30 min gives "H:mm".
			if (tsp.epochDay != 0)
			{	tsp.formatTo
				(	ap
				,	(tsp.millisOfSecond != 0) ? "D'd' HH:mm:ss.SSS"
				:	((tsp.second != 0) ? "D'd' HH:mm:ss"
				:	((tsp.minute != 0) ? "D'd' HH:mm"
				:	((tsp.hour != 0) ? "D'd' H'h'"
				:	"D 'd'"
				)	)	)
				);
			}
			else if (tsp.hour != 0)
			{	tsp.formatTo
				(	ap
				,	(tsp.millisOfSecond != 0) ? "H:mm:ss.SSS"
				:	((tsp.second != 0) ? "H:mm:ss"
				:	((tsp.minute != 0) ? "H:mm"
				:	"H 'h'"
				)	)
				);
			}
			else if (tsp.minute != 0)
			{	tsp.formatTo
				(	ap,
					(tsp.millisOfSecond != 0) ? "m'm' s.SSS's'"
				:	((tsp.second != 0) ? "m'm' s's'"
				:	"m 'm'"
				)	);
			}
			else
			{	tsp.formatTo(ap,
					(tsp.millisOfSecond != 0) ?
						((tsp.second == 0) ? "S 'ms'" : ((tsp.second < 10) ? "sSSS 'ms'" : "s.SSS 's'"))
					:
						"s 's'"
				);
			}
		}
		else if (ms == 0)
		{	ap = ap.appendString("0 s");
		}
		return ap.toString ();
    }

}
