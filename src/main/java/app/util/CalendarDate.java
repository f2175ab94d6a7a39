package app.util;

import app.collect.ObjectHashMap;
import app.net.Assert;

/**
 * A calendar date and time in the proleptic Gregorian calendar.
 */
public class CalendarDate implements Appendable {

	public final long millis;

	/**
	 * Standard names of months of the year
	 */
	public static final String[] MONTH_NAMES = new String[]{"M00", "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};

	/**
	 * Standard names of days of the week
	 */
	public static final String[] DAY_NAMES = new String[]{"Thursday", "Friday", "Saturday", "Sunday", "Monday", "Tuesday", "Wednesday"};

	/**
	 * Keys:   known offset in milliseconds
	 * Values: their time zone name
	 * A reverse mapping is also kept
	 */
	public static final ObjectHashMap ZONE_OFFSETS = new ObjectHashMap(25, (byte) 0);

	/**
	 * The year component
	 */
	public final int year;

	/**
	 * Days since the epoch
	 */
	public final int epochDay;

	/**
	 * Time zone offset in milliseconds
	 */
	public final int offsetMillis;

	/**
	 * The day of month
	 */
	public final byte day;

	/**
	 * The millisecond within its second
	 */
	public final short millisOfSecond;

	/**
	 * The hour of day
	 */
	public final byte hour;

	/**
	 * The second within its minute
	 */
	public final byte second;

	/**
	 * The minute within its hour
	 */
	public final byte minute;

	/**
	 * The month of the year
	 */
	public final byte month;

	public final boolean initialized;

	static {
		registerZone(0, "UTC");
		registerZone(0, "GMT");
		registerZone(1, "CET");
		registerZone(2, "CEST");
		registerZone(-4, "AST");
		registerZone(-3, "ADT");
		registerZone(-5, "EST");
		registerZone(-4, "EDT");
		registerZone(-6, "CST");
		registerZone(-5, "CDT");
		registerZone(-7, "MST");
		registerZone(-6, "MDT");
		registerZone(-8, "PST");
		registerZone(-7, "PDT");
		registerZone(-10, "HST");
	}

	/**
	 * Add the time zone name:offset pair
	 *
	 * @param hours  hours offset
	 * @param signature    name for the time zone
	 *               The offset is multiplied by 3600000 to get milliseconds
	 */
	private static void registerZone(int hours, String signature) {
		// Autoboxed to an Integer; e.g. -5 hours is -18000000 ms.
		Integer offset = hours * 3600000;

		// Load primary offset to name
		ObjectHashMap map = ZONE_OFFSETS;
		// The first name registered for an offset stays its primary name, e.g. 0 maps to UTC, not
		// GMT.
		if (!map.contains(offset))
			map.put(offset, signature);
		else
			map.apply(offset);

		// Load secondary name to offset
		ZONE_OFFSETS.put(signature, offset);
	}

	/**
	 * Create an instance from a time in milliseconds since the epoch
	 */
	public CalendarDate(long unixTime) {
		this.millis = unixTime;
		int millisOfDay;

		// Beyond these bounds the date is treated as infinite, not converted, so year arithmetic
		// cannot overflow.
		if (unixTime <= 9130600743261175807L && unixTime >= -9130600743261175808L) {
			offsetMillis = 0;
			long localTime = unixTime + 0L;

			// Split into days and milliseconds of day, rounding days down
			long unixDays = localTime / 86400000L;
			millisOfDay = (int) (localTime - 86400000L * unixDays);
			// Division truncates toward zero, so negative times borrow one day, e.g. -1 ms gives
			// day -1 at 86399999 ms.
			while (millisOfDay < 0) {
				millisOfDay += 86400000;
				unixDays -= 1L;
			}
			epochDay = (int) unixDays;

			// Days since January 1st of year 1
			long daysSinceYearOne = 719162L + unixDays;

			// Split into 400-year intervals
			int cycle = (int) (daysSinceYearOne / 146097L);
			int mod = (int) daysSinceYearOne - 146097 * cycle;
			if (mod < 0) {
				mod += 146097;
				cycle--;
			}

			// Centuries within the cycle
			int yearOfCycle;
			// Each century has 36524 days. At most three are removed, so the last day of a cycle
			// stays in the fourth century.
			if (mod >= 36524) {
				mod -= 36524;
				yearOfCycle = 101;
			} else {
				yearOfCycle = 1;
			}
			if (mod >= 36524) {
				mod -= 36524;
				yearOfCycle += 100;
			}
			if (mod >= 36524) {
				mod -= 36524;
				yearOfCycle += 100;
			}

			// Four-year intervals within the century
			int quads = mod / 1461;
			mod -= quads * 1461;
			yearOfCycle += quads * 4;

			// At most three 365-day years are removed, so day 365 of a leap year stays in that
			// year.
			if (mod >= 365) {
				mod -= 365;
				yearOfCycle++;
			}
			if (mod >= 365) {
				mod -= 365;
				yearOfCycle++;
			}
			if (mod >= 365) {
				mod -= 365;
				yearOfCycle++;
			}
			year = cycle * 400 + yearOfCycle;

			// Day number in range [1,366], counted as in a leap year
			boolean leap = (yearOfCycle & 0x3) == 0 && yearOfCycle != 100 && yearOfCycle != 200 && yearOfCycle != 300;
			// Non-leap days from March on are shifted by one, so month limits match a leap year.
			int imod = (!leap && mod >= 59 ? mod + 1 : mod) + 1;
			if (imod > 366)
				Assert.check(false, "acmecast.util.date.LocalDate.java(LocalDate.java:218)");

			// Thresholds are leap-year cumulative day counts, e.g. 60 is the last day of February.
			if (imod > 182) {
				if (imod > 274) {
					if (imod > 335) {
						month = 12;
						imod -= 335;
					} else if (imod > 305) {
						month = 11;
						imod -= 305;
					} else {
						month = 10;
						imod -= 274;
					}
				} else if (imod > 244) {
					month = 9;
					imod -= 244;
				} else if (imod > 213) {
					month = 8;
					imod -= 213;
				} else {
					month = 7;
					imod -= 182;
				}
			} else if (imod > 91) {
				if (imod > 152) {
					month = 6;
					imod -= 152;
				} else if (imod > 121) {
					month = 5;
					imod -= 121;
				} else {
					month = 4;
					imod -= 91;
				}
			} else if (imod > 60) {
				month = 3;
				imod -= 60;
			} else if (imod > 31) {
				month = 2;
				imod -= 31;
			} else {
				month = 1;
			}
			day = (byte) imod;
		} else {
			// Out of range: the date is at infinity, with a time distance from it
			offsetMillis = 0;
			if (unixTime > 0) {
				// Holds the distance from the limit, formatted as days and time after INFINITY.
				unixTime = Long.MAX_VALUE - unixTime;
				year = Integer.MAX_VALUE;
				month = 12;
				day = 31;
			} else {
				unixTime = unixTime - Long.MIN_VALUE;
				year = Integer.MIN_VALUE;
				month = 1;
				day = 1;
			}

			// 259200000 ms is three days; shorter distances keep epochDay at 0.
			if (unixTime >= 259200000L) {
				epochDay = (int) (unixTime / 86400000L);
				millisOfDay = (int) (unixTime % 86400000L);
			} else {
				epochDay = 0;
				millisOfDay = (int) unixTime;
			}
		}

		int mod = millisOfDay;

		if (mod != 0) {
			// Remove hours
			int hours = mod / 3600000;
			mod -= hours * 3600000;
			hour = (byte) hours;
		} else {
			hour = 0;
		}

		if (mod != 0) {
			// Remove minutes
			int minutes = mod / 60000;
			mod -= minutes * 60000;
			minute = (byte) minutes;
		} else {
			minute = 0;
		}

		if (mod != 0) {
			// Remove seconds
			int inner = mod / 1000;
			mod -= 1000 * inner;
			second = (byte) inner;
		} else {
			second = 0;
		}

		millisOfSecond = (short) mod;
		initialized = true;
	}

	/**
	 * Choose a pattern based on time granularity
	 *
	 * @return a time pattern
	 */
	protected String pattern() {
		return millisOfSecond != 0 ? "yyyy-MM-dd HH:mm:ss.SSS ZZZZZ" : (second != 0 ? "yyyy-MM-dd HH:mm:ss ZZZZZ" : "yyyy-MM-dd HH:mm ZZZZZ");
	}

	/**
	 * Format this date and time according to a pattern.
	 *
	 * @param target   text to append to
	 * @param pattern  date and time pattern
	 */
	public final void formatTo(TextAppender target, String pattern) {
		char signedEra;

		// Year at an integer limit: infinite date
		final int offset = year ^ (year << 1);
		if (offset < 0) {
			// The output sign is the opposite of the appended distance sign, which follows.
			if (millis < 0) {
				signedEra = '+';
				target.appendChar('-');
			} else {
				signedEra = '-';
				target.appendChar('+');
			}
			target.appendString("INFINITY");
			if (millis == Long.MAX_VALUE || millis == Long.MIN_VALUE)
				return;
			if (epochDay != 0)
				pattern = "D'd'HH:mm:ss.SSS";
			else
				pattern = "HH:mm:ss.SSS";
			target.appendChar(signedEra);
		}

		//core formatting loop for the rest of the pattern
		int lastPos;
		for (int i = 0, stringLength = pattern.length(); i < stringLength; i = lastPos + 1) {
			final char args = pattern.charAt(i);
			int occurrences = 1;
			lastPos = i;
			while ((lastPos + 1) < stringLength && (pattern.charAt(lastPos + 1) == args)) {
				occurrences++;
				lastPos++;
			}

			int index;
			switch (args) {
			case 'y':
				if (year <= 0) {
					// Uses astronomical numbering: year 0 prints as 1BC and -1 as 2BC.
					target.appendInt((-year) + 1).appendString("BC");
					break;
				}
				if (occurrences == 2)
					appendPadded(target, year % 100);
				else
					target.appendInt(year);
				break;
			case 'M':
				switch (occurrences) {
				case 3:
					target.appendRange(MONTH_NAMES[month], 0, 3);
					break;
				case 2:
					appendPadded(target, month);
					break;
				case 1:
					target.appendInt(month);
					break;
				default:
					target.appendString(MONTH_NAMES[month]);
					break;
				}
				break;
			case 's':
				if (occurrences == 1)
					target.appendInt(second);
				else
					appendPadded(target, second);
				break;
			case 'H':
				if (occurrences == 1)
					target.appendInt(hour);
				else
					appendPadded(target, hour);
				break;
			case 'd':
				if (occurrences == 1)
					target.appendInt(day);
				else
					appendPadded(target, day);
				break;
			case 'S':
				// Pads to the count of S letters, up to three digits, e.g. 7 with SSS prints 007.
				if (millisOfSecond < 100 && occurrences >= 3)
					target.appendChar('0');
				if (millisOfSecond < 10 && occurrences >= 2)
					target.appendChar('0');
				target.appendInt(millisOfSecond);
				break;
			case 'z':
				if (offsetMillis == 0) {
					target.appendString("GMT");
					break;
				}
				if (occurrences == 3) {
					String zone = (String) ZONE_OFFSETS.apply(Integer.valueOf(offsetMillis));
					if (zone != null) {
						target.appendString(zone);
						break;
					}
				}
				target.appendString("GMT");
				index = Math.abs(offsetMillis);
				target.appendChar((offsetMillis >= 0) ? '+' : '-');
				appendPadded(target, index / 3600000);
				target.appendChar(':');
				appendPadded(target, (index / 60000) % 60);
				break;
			case 'E':
				// Java remainder can be negative for pre-epoch days, so it is shifted into 0 to 6.
				index = epochDay % 7;
				if (index < 0)
					index += 7;
				String dow = DAY_NAMES[index];
				if (occurrences < 4)
					target.appendRange(dow, 0, occurrences);
				else
					target.appendString(dow);
				break;
			case 'D':
				target.appendString(TextUtils2.formatInt(epochDay));
				break;
			case 'Z':
				// A single Z prints Z for UTC; longer forms print +0000.
				if (occurrences == 1 && offsetMillis == 0)
					target.appendChar('Z');
				else {
					signedEra = offsetMillis >= 0 ? '+' : '-';
					index = Math.abs(offsetMillis);
					target.appendChar(signedEra);
					appendPadded(target, index / 3600000);
					appendPadded(target, (index / 60000) % 60);
				}
				break;
			case 'u':
				target.appendLong(millis / 1000L);
				break;
			case 'm':
				if (occurrences == 1)
					target.appendInt(minute);
				else
					appendPadded(target, minute);
				break;
			case '\'':
				if (occurrences > 1)
					target.appendRepeated(args, occurrences - 1);
				else {
					// Quoted text is copied literally up to the closing quote. Doubled quotes
					// print one quote fewer than their count.
					index = pattern.indexOf('\'', lastPos + 1);
					if (index >= 0) {
						target.appendRange(pattern, lastPos + 1, index);
						lastPos = index;
					} else {
						target.appendChar(args);
					}
				}
				break;
			default:
				target.appendRepeated(args, occurrences);
			}
		}
	}

	private static void appendPadded(TextAppender target, int val) {
		if (val < 10)
			target.appendChar('0');
		target.appendInt(val);
	}

	@Override
	public final String toString() {
		String pattern = pattern();
		// The extra 21 characters give room for long years and the sign.
		final CharArray target = new CharArray(pattern.length() + 21);
		formatTo(target, pattern);
		return target.toString();
	}

	@Override
	public final TextAppender append2(TextAppender text) {
		formatTo(text, pattern());
		return text;
	}

}
