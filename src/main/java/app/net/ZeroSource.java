/*
 * ValueSource whose reads always return zero and whose empty array field is null.
 */
package app.net;

public final class ZeroSource implements ValueSource {
	public final byte[] empty = null;

	@Override
	public final int readInt() {
		return 0;
	}

	@Override
	public final short readShort() {
		return 0;
	}
}
