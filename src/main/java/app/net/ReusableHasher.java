/*
 * Base for hashers whose full output of maxSize bytes may be cut to digestSize bytes; measure and
 * feed pass the digest on to a ByteSink.
 */
package app.net;

import app.util.ByteReader2;
import app.util.ByteSink;

public abstract class ReusableHasher extends ReusableHasher2
	implements ByteReader2 {
	protected final int maxSize;
	protected final int digestSize;
	protected byte[] buffer;

	@Override
	public final int measure(ByteSink target) {
		// With maxSize 32 and digestSize 16, this fills 32 bytes of buffer and passes only the
		// first 16 on.
		read3(buffer, 0);
		return target.writeRange(buffer, 0, digestSize);
	}

	@Override
	public final int readByte() {
		return digestSize;
	}

	protected ReusableHasher(int maxSize, int digestSize) {
		this.maxSize = maxSize;
		this.digestSize = digestSize;
		if (digestSize <= 0) {
			Assert.fail("acme.crypto.ReusableHasher.java(ReusableHasher.java:18)");
		}
		if (maxSize < digestSize) {
			Assert.fail(new StringBuilder(String.valueOf(maxSize)).append(" < ").append(digestSize).toString());
		}
		buffer = new byte[Math.max(maxSize, digestSize * 2)];
	}

	@Override
	public final void feed(ByteSink target) {
		// When nothing is cut, the sink reads the digest from this hasher directly instead of
		// going through buffer.
		if (digestSize == maxSize) {
			target.writeFrom(this);
		} else {
			measure(target);
		}
	}

	@Override
	public abstract int read3(byte[] buf, int off);
}
