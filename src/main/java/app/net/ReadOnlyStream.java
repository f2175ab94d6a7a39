package app.net;

import app.util.BigNumbers;
import app.util.ByteSink;

/** Хеш-функция, которая сообщает размер результата по ключу, но не выдаёт его:
 * вызов метода feed бросает {@link ShutdownException}.
 */
public final class ReadOnlyStream extends ReusableHasher2 {
	/**
	 * Only secondary's bit length is used, to report the output size.
	 */
	private BigIntegerPair keys;
	private final ReusableHasher2 inner;

	public ReadOnlyStream(ReusableHasher2 inner, BigIntegerPair keys) {
		this.inner = inner;
		this.keys = keys;
	}

	@Override
	public final void feed(ByteSink dest) {
		// This hasher never produces output; callers may only query readByte.
		throw new ShutdownException();
	}

	@Override
	public final int writeByte(int octet) {
		return inner.writeByte(octet);
	}

	@Override
	public final int writeRange(byte[] bytes, int offset, int length) {
		return inner.writeRange(bytes, offset, length);
	}

	@Override
	public final int readByte() {
		return BigNumbers.bytesForBits(this.keys.second.bitLength());
	}

	@Override
	public final void reset() {
		inner.reset();
	}
}
