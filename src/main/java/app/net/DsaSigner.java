/*
 * Produces a DSA signature over the bytes written to an inner hasher. The constructor asserts that
 * the digest length times eight equals the bit length of q. Writes and reset pass straight to the
 * inner hasher. feed finishes the digest and derives k, then computes r and s and writes each
 * padded to the digest length, which is why readByte reports twice that length.
 */
package app.net;

import app.util.OctoBuffer;
import app.util.ByteSink;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import java.util.Random;

/** Хешер, подписывающий данные по алгоритму DSA.
 *
 */
public final class DsaSigner extends ReusableHasher2 {

	private final DSAParams params;
	private final BigInteger privateKey;
	private final ReusableHasher2 inner;

	public DsaSigner(DSAParams params, BigInteger privateKey) {
		this(OctoRandom.primaryBits(), params, privateKey);
	}

	private DsaSigner(ReusableHasher2 inner, DSAParams params, BigInteger privateKey) {
		this.inner = inner;
		this.params = params;
		this.privateKey = privateKey;
		if (params.getQ().bitLength() != this.inner.readByte() * 8) {
			Assert.check(false, "examplevendor.crypto.java.DSAsigner.java(DSAsigner.java:25)");
		}
	}


	@Override
	public final void feed(ByteSink dst) {
		BigInteger p = params.getP();
		BigInteger q = params.getQ();
		BigInteger g = params.getG();
		BigInteger r,s;
		BigInteger qm1 = q.subtract(BigInteger.ONE); //Значение q-1
		byte[] hash = inner.finishBytes();
		BigInteger hashInt = new BigInteger(1, hash);
		do {
			OctoBuffer tmp = new OctoBuffer(inner.readByte()*2);
			OctoRandom.getInstance();
			Random entropySource = OctoRandom.getRandom();
			byte[] temp = privateKey.toByteArray();
			inner.writeBytes(temp);
			// The same array first carries the private key bytes, then is overwritten with random
			// bytes of equal length; k comes from two inner digests fed with these and the message
			// digest.
			entropySource.nextBytes(temp);
			inner.writeBytes(temp);
			inner.writeBytes(hash);
			inner.feed(tmp);
			inner.writeBytes(temp);
			inner.writeBytes(hash);
			tmp.measure(inner);
			inner.feed(tmp);
			BigInteger k = new BigInteger(1, tmp.takeBytes());
			k = k.mod(qm1).add(BigInteger.ONE); //Вот, теперь k находится между 1 и q-1 включительно.
			//Теперь выполняем подпись.
			BigInteger km1 = k.modInverse(q);
			// r = (g^k mod p) mod q and s = k^-1 (x*r + H) mod q, where x is the private key; the
			// loop draws a fresh k while either is zero.
			r = g.modPow(k, p).mod(q);
			s = privateKey.multiply(r).add(hashInt).multiply(km1).mod(q);
		} while (r.equals(BigInteger.ZERO) || s.equals(BigInteger.ZERO));
		//Записываем R и S, по порядку.
		KeyTypeFactory.writeBigInteger(dst, inner.readByte(), r);
		KeyTypeFactory.writeBigInteger(dst, inner.readByte(), s);
	}

	@Override
	public final int readByte() {
		return inner.readByte() * 2;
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
