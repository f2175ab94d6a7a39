/*
 * Decodes UTF-8 from the chained byte reader. readChar returns a pending char or an ASCII byte
 * directly and sends other bytes to decodeUtf8, which reads the continuation bytes that a lead
 * byte calls for. atStart stays true until the first non-ASCII byte is decoded, and it is what
 * canDecode reports.
 */
package app.util;

/**
 * Decodes UTF-8 bytes into chars
 */
public final class Utf8Reader extends CharsetDecoder {
	private boolean atStart;

	/**
	 * Creates {@link Utf8Reader}
	 */
	public Utf8Reader(final ByteReader chain, final boolean atStart) {
		super(chain);
		this.atStart = true;
		this.atStart = atStart;
	}

	final char decodeUtf8(int i) throws DecodeException {
		try {
			this.atStart = false;
			if (i >= 192) {
				int numberOfAdditionalBytes;
				int rangeStart;
				if (i < 224) {
					numberOfAdditionalBytes = 1;
					rangeStart = 128;
				} else if (i < 240) {
					numberOfAdditionalBytes = 2;
					rangeStart = 2048;
				} else {
					if (i >= 248) {
						return replaceOrFail("Illegal UTF-8 start " + i);
					}
					numberOfAdditionalBytes = 3;
					rangeStart = 65536;
				}
				// Keeps the payload bits of the lead byte: 0xC3 keeps 3, and continuation 0xA9
				// then gives (3<<6)|0x29 = 0xE9.
				int result = 63 >> numberOfAdditionalBytes & i;
				while (numberOfAdditionalBytes-- > 0) {
					i = this.input.readByte2();
					// Continuation bytes must lie in 128..191, and an ASCII byte found here is
					// offered as the result itself.
					if (i < 128 || i >= 192) {
						return passOrFail((i < 128) ? ((char) i) : '\ufffd',
								"Illegal UTF-8 continuation " + i);
					}
					result = ((result << 6) | (i & 0x3F));
				}
				if (result < rangeStart && (result != 0 || rangeStart != 128) && !this.strict) {
					throw new DecodeException("Overlong UTF-8 encoding of " + result);
				}
				return toChar(result);
			}
			return replaceOrFail("Illegal UTF-8 start " + i);
		} catch (EndOfBufferException e) {
			if (this.strict) {
				throw e;
			}
			throw new DecodeException("EOF in the middle of an UTF sequence");
		}
	}

	@Override
	public final char readChar() throws DecodeException {
		if (this.pendingLow != '\0') {
			final char data = this.pendingLow;
			this.pendingLow = '\0';
			return data;
		}
		final int i = this.input.readByte2();
		return (i < 128) ? ((char) i) : decodeUtf8(i);
	}

	@Override
	public final boolean canDecode() {
		return this.atStart;
	}
}
