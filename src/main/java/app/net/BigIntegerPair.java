/*
 * Holds two BigInteger values set by the constructor; first is private and second is
 * package-visible.
 */
package app.net;

import java.math.BigInteger;

public final class BigIntegerPair {

   public BigIntegerPair(BigInteger first, BigInteger second) {
      this.first = first;
      this.second = second;
   }

   BigInteger second;
   private BigInteger first;
}
