/*
 * Shared buffering and padding for hashes built on 32-bit words. Bytes are packed big-endian into
 * words, every 16 words trigger the subclass's compress, and read3 pads the message, writes the
 * digest as big-endian state words and resets for reuse. h0 to h7 hold the chaining state, and
 * read3 writes as many of them as maxSize asks for.
 */
package app.net;

public abstract class Sha32Base extends ReusableHasher
{
  /**
   * Message schedule; slots 0 to 15 take input and any further slots are left for compress.
   */
  final int[] words;
  int h7;
  int h6;
  int h5;
  int h4;
  int h3;
  int h2;
  int h1;
  int h0;
  /**
   * Message length in bytes, kept as an int.
   */
  private int totalBytes;
  /**
   * blockPos counts words in the current block (0 to 15); pendingWord gathers pendingBytes bytes,
   * up to three, until a full word is ready.
   */
  private int blockPos;
  private int pendingBytes;
  private int pendingWord;

  // Stores the value big-endian in four bytes starting at offset.
  private static void putInt(byte[] out, int offset, int value)
  {
    out[offset] = (byte)(value >>> 24);
    out[offset + 1] = (byte)(value >>> 16);
    out[offset + 2] = (byte)(value >>> 8);
    out[offset + 3] = (byte)(value >>> 0);
  }

  private void addWord(int word)
  {
    this.words[(this.blockPos++)] = word;
    if (this.blockPos == 16) {
      compress();
      this.blockPos = 0;
    }
  }

  public final int writeByte(int value)
  {
    this.totalBytes += 1;
    // Bytes fill from the top: 0x12 then 0x34 give 0x12000000 and then 0x12340000.
    this.pendingWord |= (value & 0xFF) << (3 - this.pendingBytes) * 8;
    this.pendingBytes += 1;
    if (this.pendingBytes == 4) {
      value = this.pendingWord;
      addWord(value);
      this.pendingBytes = 0;
      this.pendingWord = 0;
    }
    return 1;
  }

  public final int read3(byte[] out, int offset)
  {
    // The length is taken before the 0x80 marker byte, so the padding is not counted.
    int length = this.totalBytes;
    writeByte(-128);
    if (this.pendingBytes != 0)
      addWord(this.pendingWord);
    // Zero words fill up to slot 14; if the flushed word left the block at slot 15, an extra block
    // is compressed first.
    while (this.blockPos != 14)
      addWord(0);
    // The bit length is bytes times 8, split over two words: 3 bytes give words[14] = 0 and
    // words[15] = 24.
    this.words[14] = (length >>> 29);
    this.words[15] = (length << 3);
    compress();
    putInt(out, offset + 0, this.h0);
    putInt(out, offset + 4, this.h1);
    putInt(out, offset + 8, this.h2);
    putInt(out, offset + 12, this.h3);
    putInt(out, offset + 16, this.h4);
    // maxSize 20 stops after h4, 28 adds h5 and h6, 32 adds h7; any other size fails the
    // assertion.
    if (this.maxSize != 20) {
      putInt(out, offset + 20, this.h5);
      putInt(out, offset + 24, this.h6);
      if (this.maxSize != 28) {
        putInt(out, offset + 28, this.h7);
        if (this.maxSize != 32)
          Assert.fail("prirono.crypto.java.SHA32.java(SHA32.java:111)");
      }
    }
    // Resetting leaves the hasher ready for a new message.
    reset();
    return this.maxSize;
  }

  abstract void compress();

  static int rotl(int value, int distance) {
    // Left rotation: rotl(0x80000001, 1) is 0x00000003.
    return value << distance | value >>> 32 - distance;
  }

  static int rotr(int value, int distance) {
    return value >>> distance | value << 32 - distance;
  }

  public final int writeRange(byte[] data, int offset, int length)
  {
    int end = offset + length;
    // A partial word is completed byte by byte first so whole-word packing starts on a word
    // boundary; if the input runs out, the call returns early.
    while (this.pendingBytes != 0) {
      if (offset >= end) {
        return length;
      }
      writeByte(data[offset]);

      offset++;
    }

    // The strict comparison leaves the last four bytes to writeByte when the remaining length is a
    // multiple of four; the digest is the same either way.
    while (offset + 4 < end) {
      // The top byte needs no mask, since shifting by 24 discards its sign bits.
      int word = data[offset] << 24 | (data[(offset + 1)] & 0xFF) << 16 | (data[(offset + 2)] & 0xFF) << 8 | data[(offset + 3)] & 0xFF;
      offset += 4;
      this.totalBytes += 4;
      addWord(word);
    }
    for (; offset < end; offset++) {
      writeByte(data[offset]);
    }

    return length;
  }

  /**
   * Clears only the counters; the chaining words are set by the subclass's reset.
   */
  protected final void reset2() {
    this.pendingWord = 0;
    this.pendingBytes = 0;
    this.blockPos = 0;
    this.totalBytes = 0;
  }

  Sha32Base(int wordCount, int digestSize) {
    super(digestSize, digestSize);

    this.words = new int[wordCount];
    // reset dispatches to the subclass before the subclass constructor body runs, so it may rely
    // only on state set up here.
    reset();
  }
}
