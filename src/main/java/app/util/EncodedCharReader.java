/*
 * Reads one char from each four-unit group of the chained input, and returns any char left pending
 * by an earlier read first.
 */
package app.util;

/**
 * Decodes chars stored as four units, lowest first.
 */
public final class EncodedCharReader extends CharsetDecoder {
	@Override
	public final char readChar() throws DecodeException {
		if (this.pendingLow != '\0') {
			final char c = this.pendingLow;
			this.pendingLow = '\0';
			return c;
		}
		final int b0 = this.input.readByte2();
		final int b1 = readUnit();
		final int b2 = readUnit();
		final int b3 = readUnit();
		// Units combine lowest first, so 0x41,0,0,0 gives 0x41.
		return toChar(b0 + ((b1 << 8) + ((b2 << 16) + (b3 << 24))));
	}

	public EncodedCharReader(final ByteReader chain) {
		super(chain);
	}
}
