/*
 * Renders a long as text in a unit chosen by the flags. The bits under 0x800001E0 pick the case,
 * and bit 0x200 asks for a decorated, more compact form. Some cases convert the value, format it
 * by calling formatValue again with other flags, and add a rate suffix. Flag values that match no
 * case fall to a plain number or a byte size.
 */
package app.net;

import app.util.CharArray;
import app.util.IsoTimestampPattern;
import app.util.TextUtils2;
import app.util.TimeFormat;
import app.util.Timestamps;

public final class ValueFormatter {
	public static String formatValue(long value, int flags) {
		boolean decorate = (flags & 0x200) != 0;
		String result;

		// The negative constants are 0x80000020, 0x80000040 and 0x80000060, the high bit combined
		// with 32, 64 and 96; without that bit those low values pick duration, bit rate and byte
		// count instead.
		switch (0x800001E0 & flags) {
			case -2147483616:
				// Only the decorate bit is kept, so the inner call takes the default case before
				// /h is added.
				result = new StringBuilder(
					String.valueOf(formatValue(value, flags & 0x200))).append("/h")
					.toString();
				break;
			case -2147483584:
				if (value < 0L) {
					result = new StringBuilder("-").append(
						formatValue(-value, flags)).toString();
				} else {
					// Splits the value by 60: decorated, 120 gives 2/m and 150 gives 2.5/m because
					// the remainder 30 is a multiple of 6; other remainders, and every undecorated
					// value, get two fraction digits.
					int frac = (int) (value % 60L);
					String secondsText = TextUtils2.formatLong(value / 60L);
					String fracText;

					if (frac == 0 && decorate) {
						fracText = new StringBuilder(String.valueOf(secondsText))
							.append("/m").toString();
					} else if ((frac % 6 == 0) && decorate) {
						fracText = new StringBuilder(String.valueOf(secondsText)).append('.')
							.append((char) (frac / 6 + 48)).append("/m").toString();
					} else {
						fracText = new StringBuilder(String.valueOf(secondsText)).append('.')
							.append((char) (frac / 6 + 48))
							.append("023578".charAt(frac % 6)).append("/m").toString();
					}

					result = fracText;
				}
				break;
			case -2147483552:
				// Scales by 5/18 and renders through the 256 case, so 3690 becomes 1025 and prints
				// as the whole part 1 with .025, then /s.
				result = new StringBuilder(
					String.valueOf(formatValue((5L * value) / 18L, (flags & 0x200) | 0x100)))
					.append("/s").toString();
				break;
			case 32:
				result = decorate ? TimeFormat.formatDuration(value)
					: TimeFormat.formatShort(value);
				break;
			case 64:
				if (decorate) {
					String text = TextUtils2.formatByteSize(value);

					// Byte-size text that ends in a letter gets b/s added directly; otherwise b/s
					// follows a space.
					result = Character.isLetter(text.charAt(text.length() - 1))
						? new StringBuilder(String.valueOf(text)).append("b/s").toString()
						: new StringBuilder(String.valueOf(text)).append(" b/s").toString();
				} else {
					result = new StringBuilder(String.valueOf(TextUtils2.formatLong(value)))
						.append(" b/s").toString();
				}
				break;
			case 96:
				String text = decorate ? TextUtils2.formatByteSize(value)
					: TextUtils2.formatLong(value);

				// A trailing digit gets a space and B, and a trailing unit letter gets B added
				// directly.
				result = Character.isDigit(text.charAt(text.length() - 1))
					? new StringBuilder(String.valueOf(text)).append(" B").toString()
					: new StringBuilder(String.valueOf(text)).append('B').toString();
				break;
			case 128:
				result = value == 0L ? "0"
					: new StringBuilder(String.valueOf(value)).append(" %").toString();
				break;
			case 160:
				if (value == 0L) {
					result = "0";
				} else {
					String sign;

					if (value < 0L) {
						value = -value;
						sign = "-";
					} else {
						sign = "";
					}
					String value2;

					// The value counts 1/10000 of a percent: decorated, 50000 gives 5 %, 12000
					// gives 1.2 %, and 10000000 gives formatLong(10) followed by /1.
					if (decorate && value >= 10000000L && (value % 1000000L == 0L)) {
						value2 = new StringBuilder(String.valueOf(sign)).append(
							TextUtils2.formatLong(value / 1000000L)).append("/1").toString();
					} else if (decorate && (value % 10000L == 0L)) {
						value2 = new StringBuilder(String.valueOf(sign)).append(value / 10000L)
							.append(" %").toString();
					} else if (decorate && (value % 1000L == 0L)) {
						long frac = value / 1000L;

						value2 = new StringBuilder(String.valueOf(sign)).append(frac / 10L)
							.append(".").append(frac % 10L).append(" %").toString();
					} else if (value >= 1000L && value <= 1000000L) {
						// Four fraction digits: pad fills the remainder out to four, so 12345
						// gives 1.2345 % and undecorated 10050 gives 1.0050 %; decorated 10050
						// loses its trailing zero after pad is fixed, giving 1.005 %.
						int quot = (int) value / 10000;
						int rem = (int) value % 10000;
						String remStr = Integer.toString(rem);
						String pad = "000".substring(remStr.length() - 1);

						if (decorate) {
							while (remStr.endsWith("0")) {
								int len = remStr.length();

								if (len > 1) {
									remStr = remStr.substring(0, len - 1);
								} else {
									remStr = "";
								}
							}
						}

						value2 = new StringBuilder(String.valueOf(sign)).append(quot)
							.append(".").append(pad).append(remStr).append(" %").toString();
					} else {
						// Values below 1000 or above 1000000 that no decorated branch took are
						// shown in ppm.
						value2 = new StringBuilder(String.valueOf(sign)).append(
							TextUtils2.formatLong(value)).append(" ppm").toString();
					}

					result = value2;
				}
				break;
			case 256:
				if (value == 0L) {
					result = "0";
				} else {
					CharArray array = new CharArray(32);

					if (value < 0L) {
						value = -value;
						array.appendChar2('-');
					}
					// The value counts thousandths: decorated 1500 gives 1.5 and 1050 gives 1.05,
					// and undecorated 1005 gives 1.005, each after the sign and the formatted
					// whole part.
					int millis = (int) (value % 1000L);
					long seconds = value / 1000L;

					if (decorate && millis == 0) {
						array.appendString(TextUtils2.formatByteSize(seconds));
					} else {
						array.appendString(TextUtils2.formatLong(seconds));
					}
					if (millis != 0) {
						array.appendChar2('.');
						if (decorate && (millis % 10 == 0)) {
							if (millis % 100 != 0) {
								if (millis < 100) {
									array.appendChar2('0');
								}
								array.appendInt2(millis / 10);
							} else {
								array.appendInt2(millis / 100);
							}
						} else {
							if (millis < 100) {
								array.appendChar2('0');
							}
							if (millis < 10) {
								array.appendChar2('0');
							}
							array.appendInt2(millis);
						}
					}

					result = array.toString();
				}
				break;
			case 224:
				if (decorate) {
					CharArray buffer = new CharArray(24);
					IsoTimestampPattern pattern = new IsoTimestampPattern(
						value);
					String format;

					// Picks the shortest pattern that loses nothing: milliseconds, then seconds,
					// then the date alone at midnight, else minutes.
					if (pattern.millisOfSecond != 0) {
						format = "yyyy-MM-dd HH:mm:ss.SSS";
					} else if (pattern.second != 0) {
						format = "yyyy-MM-dd HH:mm:ss";
					} else if (pattern.hour == 0 && pattern.minute == 0) {
						format = "yyyy-MM-dd";
					} else {
						format = "yyyy-MM-dd HH:mm";
					}

					pattern.formatTo(buffer, format);
					result = buffer.toString();
				} else {
					result = Timestamps
						.format(value);
				}
				break;
			case 384:
				result = value == 0L ? "0" : new StringBuilder(String.valueOf(value))
					.append(" permille").toString();
				break;
			default:
				result = decorate ? TextUtils2.formatByteSize(value)
					: TextUtils2.formatLong(value);
				break;
		}

		return result;
	}
}
