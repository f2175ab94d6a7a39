/*
 * Feeds bytes into a JDK MD5 digest and copies the 16-byte result out. writeRange adds bytes,
 * read3 finishes the hash, and reset starts it over.
 */
package app.net;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The 16-byte digest (MD5), passed through to the JDK's implementation.
 */
public final class PassThroughEngine extends ReusableHasher
{
   private final MessageDigest digest;

   public PassThroughEngine()
   {
      this(md5());
   }

   private PassThroughEngine(MessageDigest digest)
   {
      // Both sizes passed up are the digest length, which is 16 for MD5.
      super(digest.getDigestLength(), digest.getDigestLength());
      this.digest = digest;
   }

   private static MessageDigest md5()
   {
      try
      {
         return MessageDigest.getInstance("MD5");
      }
      catch (NoSuchAlgorithmException e)
      {
         throw new IllegalStateException(e);
      }
   }

   @Override
   public final int read3(byte[] buf, int off)
   {
      // digest() also resets the digest, so the next write starts a new hash; buf needs 16 free
      // bytes from off.
      byte[] result = digest.digest();
      System.arraycopy(result, 0, buf, off, result.length);
      return result.length;
   }

   @Override
   public final int writeRange(byte[] bytes, int offset, int length)
   {
      digest.update(bytes, offset, length);
      return length;
   }

   @Override
   public final void reset()
   {
      digest.reset();
   }
}
