/*
 * Packs bytes into 32-bit little-endian words, collects 16 of them in block and calls the
 * subclass's processBlock for each full 64-byte block. read3 pads the message with 0x80, then zero
 * words, then the bit length, and writes stateA to stateD as 16 output bytes.
 */
package app.net;

/**
 * Base class for MD4-style digests. */

public abstract class Md4Digest extends ReusableHasher
{
   final int[] block = new int[16];
   int wordCount = 0, byteIndex = 0;
   int totalBytes = 0;
   int word;

   int stateA;
   int stateB;
   int stateC;
   int stateD;

   @Override
   public final int writeRange(final byte[] message, final int off, final int len)
   {
      final int end = off + len;
      int pos = off;
      // finish off any partial word
      while (byteIndex != 0) {
         if (pos >= end)
            return len;
         writeByte(message[pos]);
         pos++;
      }

      // read word at a time
      while (pos + 4 < end) {
         // Little-endian: the bytes 01 02 03 04 form 0x04030201; the top byte needs no mask
         // because the shift by 24 drops its sign extension.
         final int msg = (message[pos + 3] << 24) | ((message[pos + 2] & 0xFF) << 16) | ((message[pos +
              1] & 0xFF) << 8) | (message[pos] & 0xFF);
         pos += 4;
         totalBytes += 4;
         processWord(msg);
      }

      // read last couple bytes
      while (pos < end) {
         writeByte(message[pos]);
         pos++;
      }
      return len;
   }

   @Override
   public final int writeByte(final int message)
   {
      totalBytes++;
      word |= (message & 0xFF) << (byteIndex * 8);
      if (++byteIndex == 4) {
         processWord(this.word);
         byteIndex = 0;
         word = 0;
      }
      return 1;
   }

   Md4Digest()
   {
      super(16, 16);
      reset();
   }

   @Override
   public final int read3(final byte[] out, final int outPos)
   {
      int size = totalBytes;

      // size was read before the pad byte, so the 0x80 marker does not count toward the length.
      writeByte((byte)0x80);

      if (byteIndex != 0) {
         processWord(word);
      }
      // If 15 words were filled, the zero word completes that block and filling continues in a
      // fresh block up to 14 words.
      while (wordCount != 14) {
         processWord(0);
      }
      // the last two words hold the message length in bits
      block[14] = (size << 3);
      block[15] = (size >>> 29);
      processBlock();

      encodeWord(out, outPos + 0, stateA);
      encodeWord(out, outPos + 4, stateB);
      encodeWord(out, outPos + 8, stateC);
      encodeWord(out, outPos + 12, stateD);

      reset();

      return 16;
   }

   abstract void processBlock();

   private static void encodeWord(final byte[] out, int pos, final int word)
   {
      out[pos++] = (byte)(word >>> 0);
      out[pos++] = (byte)(word >>> 8);
      out[pos++] = (byte)(word >>> 16);
      out[pos] = (byte)(word >>> 24);
   }

   private void processWord(final int msg)
   {
      block[wordCount++] = msg;
      if (wordCount == 16) {
         processBlock();
         wordCount = 0;
      }
   }
}
