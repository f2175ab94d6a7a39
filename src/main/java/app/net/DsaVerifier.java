/*
 * Hasher wrapper that passes reset and byte writes to an inner hasher and reports twice the inner
 * readByte value. Feeding a sink throws a ShutdownException.
 */
package app.net;

import app.util.ByteSink;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;

public final class DsaVerifier extends ReusableHasher2 {
   private final ReusableHasher2 inner;
   private final DSAParams params;
   private final BigInteger modulus;

   @Override
   public final void reset() {
      this.inner.reset();
   }

   private DsaVerifier(ReusableHasher2 inner, DSAParams params, BigInteger modulus) {
      this.inner = inner;
      this.params = params;
      this.modulus = modulus;
      // The inner readByte value times 8 must equal the bit length of the DSA parameter Q. For
      // example, a 256-bit Q needs an inner value of 32.
      if (params.getQ().bitLength() != this.inner.readByte() * 8) {
         Assert.check(false, "streamco.crypto.java.DSAverifier.java(DSAverifier.java:23)");
      }

   }

   @Override
   public final int readByte() {
      return this.inner.readByte() * 2;
   }

   @Override
   public final void feed(ByteSink sink) {
      throw new ShutdownException();
   }

   @Override
   public final int writeRange(byte[] bytes, int offset, int length) {
      return this.inner.writeRange(bytes, offset, length);
   }

   public DsaVerifier(DSAParams dsaparams, BigInteger val) {
      this(OctoRandom.primaryBits(), dsaparams, val);
   }

   @Override
   public final int writeByte(int value) {
      return this.inner.writeByte(value);
   }
}
