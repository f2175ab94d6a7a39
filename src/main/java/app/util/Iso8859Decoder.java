/*
 * Decodes single-byte ISO-8859 text: bytes below 0x80 pass through unchanged, bytes 0x80 to 0x9f
 * go through passOrFail, and higher bytes index a per-variant table.
 */
package app.util;

import java.io.UnsupportedEncodingException;

/**
 * Decoder for the ISO-8859 character sets
 */
public final class Iso8859Decoder extends CharsetDecoder {

	private final String table;

	/**
	 * Read a decoded character
	 *
	 * @return the decoded character
	 */
	@Override
	public final char readChar() throws DecodeException {
		char c;
		final int i = input.readByte2();
		if (i < 0x80) {
			c = (char) i;
		} else if (i < 0xa0) {
			c = passOrFail((char) i,"Invalid ISO-8859-X byte: " + i);
		} else {
			// Table positions start at byte 0xa0, so 0xa0 reads position 0 and 0xff reads position
			// 95.
			c = table.charAt(i - 0xa0);
		}
		return c;
	}

	public Iso8859Decoder(int variant, ByteReader input) throws UnsupportedEncodingException {
		super(input);
		// Variants outside charTables are rejected.
		if (variant < 0 || variant >= charTables.length)
			throw new UnsupportedEncodingException("ISO_8859_" + variant);
		table = charTables[variant];
	}

}
