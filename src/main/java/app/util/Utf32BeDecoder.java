/*
 * Decodes UTF-32 big-endian: any nonzero pendingLow is returned first, otherwise four bytes, most
 * significant first, form a code point for toChar.
 */
package app.util;

public final class Utf32BeDecoder extends CharsetDecoder {
	public Utf32BeDecoder(ByteReader reader) {
		super(reader);
	}

	/**
	 * Read a decoded character
	 *
	 * @return the decoded character
	 */
	@Override
	public final char readChar() throws DecodeException {
		if (pendingLow != 0) {
			char c = pendingLow;
			pendingLow = 0;
			return c;
		}
		final int b1 = input.readByte2();
		final int c = (b1 << 24) + (readUnit() << 16) + (readUnit() << 8) + readUnit();
		return toChar(c);
	}
}
