/*
 * Checks the hash and HMAC classes against known digests, comparing lowercase hex strings. Plain
 * hashes go through writeBytes and finishBytes; HMACs are built over a hasher with an output
 * length and a key, and are fed either in one write or in several update calls before doFinal.
 */
package app.net;

import static org.junit.Assert.assertEquals;

import app.util.OctoBuffer;
import java.math.BigInteger;
import org.junit.Test;

public class DigestTest {

   static String hex(byte[] bytes) {
      // BigInteger(1, bytes) reads the bytes as an unsigned number and toString(16) drops leading
      // zeros, so the loop pads to two digits per byte; {0x00, 0x0f} gives "f", padded to "000f".
      String text = new BigInteger(1, bytes).toString(16);
      while (text.length() < bytes.length * 2) {
         text = "0" + text;
      }
      return text;
   }

   static String digest(ReusableHasher2 hasher, String text) {
      hasher.writeBytes(text.getBytes());
      return hex(hasher.finishBytes());
   }

   static byte[] repeat(int value, int count) {
      byte[] bytes = new byte[count];
      java.util.Arrays.fill(bytes, (byte) value);
      return bytes;
   }

   static HmacHasher hmac(ReusableHasher hash, int outLength, byte[] key) throws Exception {
      // The key length passed is the raw key's length; HmacHasher gets both the hash and the
      // expected output length in bytes.
      return new HmacHasher(hash, outLength, key.length, new OctoBuffer(key, (byte) 0));
   }

   @Test
   public void sha1AndSha256GiveTheStandardDigests() {
      // A 40-digit result shows primaryBits() yields a 20-byte digest, while Sha256Digest gives 64
      // digits, or 32 bytes.
      assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", digest(OctoRandom.primaryBits(), "abc"));
      assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", digest(new Sha256Digest((byte) 0), "abc"));
   }

   @Test
   public void paddingIntoAnExtraBlockAndLongKeys() throws Exception {
      // 56 bytes leave no room for the length in the last block; an 80-byte key is hashed first.
      assertEquals("248d6a61d20638b8e5c026930c3e6039a33ce45964ff2167f6ecedd419db06c1",
                   digest(new Sha256Digest((byte) 0), "abcdbcdecdefdefgefghfghighijhijkijkljklmklmnlmnomnopnopq"));
      assertEquals("aa4ae5e15272d00e95705637ce8a3b55ed402112",
                   digest(hmac(OctoRandom.primaryBits(), 20, repeat(0xaa, 80)), "Test Using Larger Than Block-Size Key - Hash Key First"));
   }

   @Test
   public void hmacGivesTheStandardCodes() throws Exception {
      // RFC 2202 case 1 and RFC 2104's example, then the HMAC as StreamPlayer2 calls it.
      assertEquals("b617318655057264e28bc0b6fb378c8ef146be00", digest(hmac(OctoRandom.primaryBits(), 20, repeat(0x0b, 20)), "Hi There"));
      // The 16-byte output length matches the 32 hex digits expected from secondaryBits().
      assertEquals("9294727a3638bb1c13f48ef8158bfc9d", digest(hmac(OctoRandom.secondaryBits(), 16, repeat(0x0b, 16)), "Hi There"));
      HmacHasher hasher = hmac(OctoRandom.primaryBits(), 20, "Jefe".getBytes());
      // The message arrives in two update calls, so doFinal must give the same code as hashing it
      // in one piece.
      hasher.update("what do ya want ".getBytes());
      hasher.update("for nothing?".getBytes());
      assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79", hex(hasher.doFinal()));
   }
}
