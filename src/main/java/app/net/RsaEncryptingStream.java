/*
 * Passes written bytes to an inner hasher. On feed it pads the finished digest to one byte less
 * than the modulus length, applies the RSA transform with the key, and writes the result at the
 * full modulus byte length. If padding returns null, nothing is written. The padded flag is always
 * false.
 */
package app.net;

import app.util.BigNumbers;
import app.util.ByteSink;

import java.math.BigInteger;

/** Возвращает RSA-обработанный результат указанной reusable хеш-функции.
 */
public final class RsaEncryptingStream extends ReusableHasher2 {

	private final ReusableHasher2 inner;
	private final RsaKey key;
	private final boolean padded;

	public RsaEncryptingStream(ReusableHasher2 inner, RsaKey key) {
		this(inner, key, (byte) 0);
	}

	private RsaEncryptingStream(ReusableHasher2 inner, RsaKey key, byte unused) {
		this.inner = inner;
		this.key = key;
		this.padded = false;
	}

	@Override
	public final void feed(ByteSink out) {
		byte[] par = RsaMath.pad(this.inner.finishBytes(), readByte() - 1);
		if (par != null) {
			BigInteger result = RsaMath.transform(new BigInteger(1, par), key, padded);
			KeyTypeFactory.writeBigInteger(out, readByte(), result);
		}
	}


	@Override
	public final int readByte() {
		return BigNumbers.bytesForBits(key.modulus.bitLength());
	}

	@Override
	public final int writeByte(int octet) {
		return inner.writeByte(octet);
	}

	@Override
	public final int writeRange(byte[] b, int off, int len) {
		return inner.writeRange(b, off, len);
	}

	@Override
	public final void reset() {
		inner.reset();
	}
}
