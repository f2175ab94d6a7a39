/*
 * Computes HMAC over another ReusableHasher with a 64-byte block. The constructor reads the key
 * and primes the inner hasher with the inner pad, and writes then go straight to that hasher.
 * read3 takes the inner digest, hashes the outer pad followed by that digest, and primes the inner
 * pad again for the next message.
 */
package app.net;

import app.util.ByteSink;
import app.util.ChunkReader;
import app.util.EndOfBufferException;
import app.util.OctoBuffer;

public final class HmacHasher extends ReusableHasher {
	private final ReusableHasher inner;
	private final int blockLen;
	private final byte[] keyPad;

	public HmacHasher(ReusableHasher hasher, int outputByteLength, int keyLength,
			ChunkReader reader) throws EndOfBufferException {
		super(hasher.readByte(), outputByteLength);
		inner = hasher;
		blockLen = 0x40;
		// Holds both 64-byte pads plus the inner digest at offset 128; a 32-byte inner digest with
		// 32-byte output needs max(32, 64) + 128 = 192 bytes.
		keyPad = new byte[(Math.max(inner.readByte(), outputByteLength * 2)) + blockLen * 2];

		byte[] keyBytes;

		// A key of up to 64 bytes is read into keyPad itself, and its unused tail stays zero; a
		// longer key is hashed and its digest takes its place.
		if (keyLength <= blockLen) {
			keyBytes = keyPad;
		} else {
			keyBytes = new byte[keyLength];
		}

		int n = reader.read2(keyBytes, keyLength);

		// A short read of the key aborts construction.
		if (n != keyLength) {
			throw new EndOfBufferException();
		}

		if (keyLength > blockLen) {
			inner.writeRange(keyBytes, 0, keyLength);
			inner.feed((ByteSink) new OctoBuffer(keyPad));
		}

		// Build the inner (0x36) and outer (0x5C) pads from the key
		for (int i = 0; i < blockLen; i++) {
			keyPad[i + blockLen] = (byte) (keyPad[i] ^ 0x5C);
			keyPad[i] ^= 0x36;
		}

		absorbPad();
	}

	@Override
	public final int read3(byte[] dst, int off) {
		// The inner digest lands at offset 128, right after the outer pad, so one range of length
		// 64 + maxSize covers both.
		inner.read3(keyPad, blockLen * 2);
		inner.writeRange(keyPad, blockLen, blockLen + maxSize);

		int written = inner.read3(dst, off);

		absorbPad();
		return written;
	}

	@Override
	public final int writeRange(byte[] data, int off, int len) {
		return inner.writeRange(data, off, len);
	}

	@Override
	public final void reset() {
		inner.reset();
		absorbPad();
	}

	/**
	 * The names the callers use: add bytes, and take the digest.
	 */
	public final int update(byte[] data) {
		return writeBytes(data);
	}

	public final byte[] doFinal() {
		return finishBytes();
	}

	private void absorbPad() {
		inner.writeRange(keyPad, 0, blockLen);
	}

	@Override
	public final int writeBytes(byte[] data) {
		return inner.writeBytes(data);
	}

	@Override
	public final int writeByte(int v) {
		return inner.writeByte(v);
	}
}
