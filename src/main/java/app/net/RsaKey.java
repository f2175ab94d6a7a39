/*
 * Holds the numbers of one RSA key as given, with no checks; RsaMath.transform raises a value to
 * exponent or privateExponent modulo modulus.
 */
package app.net;

import java.math.BigInteger;

/**
 * An RSA key: the public modulus and exponent and the private parts.
 */
public final class RsaKey
{
   public final BigInteger modulus;
   public final BigInteger exponent;
   final BigInteger privateModulus;
   /**
    * RsaMath.transform uses this when usePrivate is set; it is package-private, so only this
    * package reads it.
    */
   final BigInteger privateExponent;
   final BigInteger p;
   final BigInteger q;
   final BigInteger fp;
   final BigInteger fq;

   public RsaKey(BigInteger modulus, BigInteger exponent, BigInteger privateModulus, BigInteger privateExponent,
                 BigInteger p, BigInteger q, BigInteger fp, BigInteger fq)
   {
      this.modulus = modulus;
      this.exponent = exponent;
      this.privateModulus = privateModulus;
      this.privateExponent = privateExponent;
      this.p = p;
      this.q = q;
      this.fp = fp;
      this.fq = fq;
   }
}
