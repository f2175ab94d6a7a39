/*
 * Collects the encrypted premaster secret written to it. On feed it applies the RSA transform with
 * the key and removes the PKCS#1 padding. If unpadding throws, returns null or gives other than 48
 * bytes, it writes 48 random bytes instead. The output is therefore always 48 bytes, and a padding
 * error is only logged.
 */
package app.net;

import app.util.BigNumbers;
import app.util.OctoBuffer;
import app.util.ByteSink;

import java.math.BigInteger;
import java.security.SignatureException;

/** Дочитывает и дешифрует пре-мастер секрет, сгенерированный удалённой стороной.
 * Если возникла ошибка, сообщает о ней, но отдаёт случайные данные.
 */
public final class RsaPremasterGenerator extends ReusableHasher2 {

	private final OctoBuffer premasterBuffer = new OctoBuffer();
	private final RsaKey key;
	private final boolean useDecrypt;

	public RsaPremasterGenerator(RsaKey key) {
		this(key, (byte) 0);
	}

	private RsaPremasterGenerator(RsaKey key, byte unused) {
		this.key = key;
		this.useDecrypt = false;
	}

	@Override
	public final int readByte() {
		return 48;
	}

	@Override
	public final void feed(ByteSink out) {
		byte[] decrypted2 = BigNumbers.toMinimalBytes(RsaMath.transform(new BigInteger(1, premasterBuffer.takeBytes()), key, useDecrypt));
		byte[] premaster = null;
		try {
			premaster = RsaMath.unpad(decrypted2);
		} catch (SignatureException e) {
			Log2.log("Incorrect PKCS#1 padding: " + e.getMessage(), 10, "RSAPMS");
		}
		if (premaster == null || premaster.length != 48) {
			premaster = new byte[48];
			OctoRandom.getInstance();
			OctoRandom.getRandom().nextBytes(premaster);
		}
		out.writeBytes(premaster);
	}

	@Override
	public final int writeRange(byte[] data, int offset, int length) {
		return premasterBuffer.writeRange(data, offset, length);
	}

	/**
	 * Leaves premasterBuffer untouched.
	 */
	@Override
	public final void reset() { }

	@Override
	public final int writeByte(int octet) {
		return premasterBuffer.writeByte(octet);
	}
}
