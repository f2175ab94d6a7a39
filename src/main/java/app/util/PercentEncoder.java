/*
 * Percent-encodes strings against a 128-bit table of ASCII chars that pass through unchanged,
 * stored as four ints of 32 bits each, and writes space as a separate replacement when one is set.
 * The static block builds DEFAULT by clearing the table once through freeze and adding digits,
 * letters and a few symbols. It then marks DEFAULT frozen, so any later freeze on it throws.
 * encode counts unsafe chars to size the output and hands the escaping to encodeInto, and text
 * with chars above 0x7F is first turned into UTF-8 bytes.
 */
package app.util;

import java.io.UnsupportedEncodingException;

/**
 * Percent-encodes strings.
 */
public final class PercentEncoder {
	/**
	 * Default URI encoder
	 */
	public static final PercentEncoder DEFAULT;
	String spaceEncoding;
	private final int[] safeChars;
	private boolean locked;
	private boolean frozen;
	final char escapeChar;

	static {
		final PercentEncoder temp = new PercentEncoder();
		temp.freeze(0);
		temp.safeChars[1] |= 67043328; // '0'..'9'
		temp.freeze(0);
		temp.safeChars[2] |= 134217726; // 'A'..'Z'
		temp.safeChars[3] |= 134217726; // 'a'..'z'
		temp.addSafeChars("._-*");
		DEFAULT = temp;
		PercentEncoder.DEFAULT.freeze(1);
		// The test compares "%20" with "+" and is false, so DEFAULT writes spaces as "+".
		PercentEncoder.DEFAULT.spaceEncoding = ("" + PercentEncoder.DEFAULT.escapeChar + "20").equals("+") ? null : "+";
		// space is never passed through as is
		PercentEncoder.DEFAULT.safeChars[1] &= ~1;
		PercentEncoder.DEFAULT.frozen = true;
		PercentEncoder.DEFAULT.locked = false;
	}

	private void addSafeChars(final String chars) {
		if (chars.length() == 0) {
			freeze(0);
			return;
		}
		for (int i = 0; i < chars.length(); i++) {
			final char c = chars.charAt(i);
			freeze(0);
			if (c < 128) {
				safeChars[c >> 5] = (safeChars[c >> 5] | 1 << c);
			}
			if (c == ' ') {
				spaceEncoding = null;
			}
		}
	}

	/**
	 * Once locked, the call does nothing, so only the first call clears the table. allSafe 0 fills
	 * every word with 0, and 1 fills it with -1, all bits set.
	 */
	private void freeze(final int allSafe) {
		if (locked) {
			return;
		}
		if (frozen) {
			throw new RuntimeException("Encoder is frozen!");
		}
		final int[] temp = safeChars;
		temp[3] = (temp[2] = (temp[1] = (temp[0] = 0 - allSafe)));
		locked = true;
	}

	private PercentEncoder(final char escape) {
		this.safeChars = new int[4];
		this.escapeChar = escape;
	}

	/**
	 * Creates {@link PercentEncoder}
	 */
	public PercentEncoder() {
		this('%');
	}

	/**
	 * Percent-encodes text using the rules of this encoder.
	 * 
	 * @param out
	 *            where to append the encoded string, may be <code>null</code>
	 * @param text
	 *            the string to encode
	 * @return <code>out</code>, or a new buffer holding the encoded text when <code>out</code> is
	 *         <code>null</code> and the text needs escapes
	 * @see #DEFAULT
	 */
	public final TextAppender encode(final TextAppender out, final String text) {
		try {
			int unsafeCount;
			int i = unsafeCount = text.length();
			while (i-- != 0) {
				final char c = text.charAt(i);
				if (c >= '\u0080') {
					if ("UTF8" != "UTF8"
							&& ("ISO-8859-1".equalsIgnoreCase("UTF8") || "8859_1"
									.equals("UTF8"))) {
						encodeInto(out, text);
						return out;
					}
					// Each UTF-8 byte becomes one char from 0 to 255 through the hi-byte String
					// constructor, so encodeInto escapes the bytes, not the original char.
					final byte[] bytes = text.getBytes("UTF8");
					if (out == null) {
						final CharArray buffer = new CharArray(3 * bytes.length);
						encodeInto(buffer, new String(bytes, 0));
						return buffer;
					}
					encodeInto(out, new String(bytes, 0));
					return out;
				}
				// Int shifts use only the low five bits of c, so this reads bit c mod 32 of word
				// c/32.
				unsafeCount -= this.safeChars[c >> 5] >> c & 0x1;
			}
			if (unsafeCount != 0) {
				if (out == null && (this.spaceEncoding == null || text.indexOf(32) < 0 || this.spaceEncoding.length() <= 3)) {
					// Each escape adds two chars beyond the one it replaces, so three unsafe chars
					// in ten give a capacity of 16.
					final CharArray buffer = new CharArray(text.length() + 2 * unsafeCount);
					encodeInto(buffer, text);
					return buffer;
				}
				encodeInto(out, text);
			} else if (out != null) {
				out.appendString(text);
			}
			return out;
		} catch (UnsupportedEncodingException e) {
			encodeInto(out, text);
		}
		return out;
	}

	private String encodeInto(final TextAppender out, final String s) {
		final TextAppender sb;
		if(out == null) {
			sb = new CharArray(2 * s.length());
		} else {
			sb = out;
		}
		for (int i = 0; i < s.length(); ++i) {
			final char c = s.charAt(i);
			if (c < 128 && (this.safeChars[c >> 5] & 1 << c) != 0x0) {
				sb.appendChar(c);
			} else if (c == ' ' && this.spaceEncoding != null) {
				sb.appendString(this.spaceEncoding);
			} else {
				sb.appendChar('%').appendChar(hexDigit(c >> 4)).appendChar(hexDigit(c));
			}
		}
		return out == null ? sb.toString() : null;
	}

	/**
	 * Returns a clone of this encoder
	 */
	@Override
	public final Object clone() {
		final PercentEncoder copy = new PercentEncoder(this.escapeChar);
		copy.spaceEncoding = this.spaceEncoding;
		System.arraycopy(this.safeChars, 0, copy.safeChars, 0, 4);
		copy.locked = true;
		return copy;
	}

	private static char hexDigit(final int v) {
		final int c = v & 0xF;
		// Values 0..9 map up from 48 and 10..15 up from 55, so 11 gives 66, 'B'.
		return (char) (((c < 10) ? 48 : 55) + c);
	}
}
