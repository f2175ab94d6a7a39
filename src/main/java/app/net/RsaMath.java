package app.net;

import java.math.BigInteger;
import java.security.SignatureException;

/**
 * RSA with PKCS#1 v1.5 padding; the arithmetic is the JDK's BigInteger.
 */
public final class RsaMath
{
   /**
    * Pads data to the given length as 01 FF..FF 00 data, the block without its leading zero
    * byte; null when the data does not fit with at least eight FF bytes.
    */
   public static byte[] pad(byte[] data, int length)
   {
      // Two bytes go to the 01 type byte and the 00 separator, e.g. length 64 and data 20 leave 42
      // FF bytes.
      int fill = length - data.length - 2;
      if (fill < 8)
      {
         return null;
      }
      byte[] block = new byte[length];
      block[0] = 1;
      for (int i = 1; i <= fill; i++)
      {
         block[i] = (byte) 0xff;
      }
      block[fill + 1] = 0;
      // Data ends exactly at the block end: fill + 2 + data.length == length.
      System.arraycopy(data, 0, block, fill + 2, data.length);
      return block;
   }

   /**
    * Takes the data out of a padded block whose leading zero byte is already dropped: a block
    * type 1 or 2, at least eight padding bytes, a zero byte, then the data.
    */
   public static byte[] unpad(byte[] block) throws SignatureException
   {
      if (block.length == 0 || (block[0] != 1 && block[0] != 2))
      {
         throw new SignatureException("bad block type");
      }
      int i = 1;
      while (i < block.length && block[i] != 0)
      {
         i++;
      }
      // i is the separator's index; i < 9 means fewer than eight padding bytes after the type
      // byte.
      if (i == block.length || i < 9)
      {
         throw new SignatureException("bad padding");
      }
      byte[] data = new byte[block.length - i - 1];
      System.arraycopy(block, i + 1, data, 0, data.length);
      return data;
   }

   /**
    * value ^ exponent mod modulus, with the private exponent when asked for.
    */
   public static BigInteger transform(BigInteger value, RsaKey key, boolean usePrivate)
   {
      return value.modPow(usePrivate ? key.privateExponent : key.exponent, key.modulus);
   }
}
