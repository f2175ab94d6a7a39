package app.util;

import app.net.ImmediateShutdown;

public final class Base32Long extends ImmediateShutdown {
	/**
	 * Parses 13-character base-32-encoded <code>long</code> from string into
	 * <code>long</code>
	 * 
	 * @throws DecodeException
	 *             if string is not exactly 13 characters long or contains a
	 *             character that is not a base-32 digit
	 * @throws NullPointerException
	 *             if string is <code>null</code>
	 */
	public static long parseBase32Long(final String in) throws DecodeException {
		// Thirteen 5-bit digits cover 65 bits, enough for all 64 of a long.
		if (in.length() != 13) {
			throw new DecodeException("base32-encoded long must be exactly 13 characters");
		}
		long result = 0L;
		int pos = in.length();
		// Walks from the last char to the first, so the last char gives the highest digits and the
		// first char the lowest.
		while (--pos >= 0) {
			final int c = Character.digit(in.charAt(pos), 32);
			if (c < 0) {
				throw new DecodeException("'" + in.charAt(pos) + "' is not a base32 digit");
			}
			// Bits shifted above 64 are lost without an error.
			result = (result << 5) + c;
		}
		return result;
	}

	protected Base32Long() {
		super(null);
	}
}
