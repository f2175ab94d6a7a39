package app.util;

/**
 * Reads a string <b>char-by-char</b>
 */
public final class StringCharSource extends Decoder {
	private final String str;
	private final int length;
	private int offset;

	/**
	 * Starts at offset <code>0</code>
	 * 
	 * @param s
	 *            string to read
	 */
	public StringCharSource(final String s) {
		this.str = s;
		this.length = this.str.length();
		this.offset = 0;
	}

	@Override
	public final char readChar() throws EndOfBufferException {
		// Throws instead of returning a sentinel once every char has been read.
		if (this.offset >= this.length) {
			throw new EndOfBufferException();
		}
		return this.str.charAt(this.offset++);
	}

	@Override
	public final boolean hasMore() {
		// Returns true once the whole string has been read.
		return this.offset >= this.length;
	}
}
