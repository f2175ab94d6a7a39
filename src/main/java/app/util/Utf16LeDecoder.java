package app.util;

public final class Utf16LeDecoder extends CharsetDecoder {
	public Utf16LeDecoder(ByteReader input) {
		super(input);
	}

	/**
	 * Read a decoded character
	 *
	 * @return the decoded character
	 */
	@Override
	public final char readChar() throws DecodeException {
		final int b1 = input.readByte2();
		// The first byte is the low half, e.g. 0x41 0x00 gives 'A'.
		return (char) (b1 + (readUnit() << 8));
	}
}
