package app.util;

public final class Utf16BeDecoder extends CharsetDecoder {
	/**
	 * Read a decoded character
	 *
	 * @return the decoded character
	 */
	@Override
	public final char readChar() throws DecodeException {
		final int b1 = input.readByte2();
		// The first byte is the high half, e.g. 0x00 0x41 gives 'A'.
		return (char) ((b1 << 8) + readUnit());
	}

	public Utf16BeDecoder(ByteReader input) {
		super(input);
	}
}
