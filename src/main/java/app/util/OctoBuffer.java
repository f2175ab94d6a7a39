/*
 * Holds bytes in a circular array: head is where the next read starts, tail where the next write
 * goes, and size how many bytes lie between them, wrapping past the array end back to index 0.
 * Writes call grow when free room is short, copy in one or two pieces and move tail with
 * advanceWrite; reads copy or decode big-endian values from head and move it with advanceRead,
 * which also adds to totalRead. grow copies the contents into a larger array starting at index 0.
 * Several overridden accessors return these fields directly, and equals compares against another
 * buffer through them.
 */
package app.util;

import app.net.Assert;
import app.net.Log2;

public final class OctoBuffer implements ReadableBuffer, Endpoint {
   private static final int OCTOBUFFER_HASH_SALT = 4242;
   /**
    * toString formats at most this many bytes.
    */
   private static final int DEBUG_STRING_MAX = 8192;

   private OctoBuffer(
      final long readMark,
      final byte[] source,
      final int start,
      final int length
   ) {
      // Views length bytes of source starting at start without copying the array; tail needs one
      // wrap at most since start and length both lie within the array.
      if (start != 0 && start >= source.length) {
         Assert.fail(
            "Attempt to start OctoBuffer from offset " +
            start + " in " + source.length + "-byte array"
         );
      }
      if (length > source.length) {
         Assert.fail(
            "Attempt to create " + length + "-byte OctoBuffer from " +
            source.length + "-byte array"
         );
      }
      this.bytes = source.length == 0 ? ArrayUtil.EMPTY_BYTES : source;
      this.totalRead = readMark;
      this.readMark = readMark;
      this.size = length;
      this.head = start;
      this.tail = (start + length);
      if (this.tail >= bytes.length) {
         this.tail -= bytes.length;
      }
   }

   /**
    * Use the given array as storage, starting out empty.
    */
   public OctoBuffer(final byte[] source) {
      this(0, source, 0, 0);
   }

   public OctoBuffer() {
      // Default capacity is 52 bytes.
      this(52, (byte) 0);
   }

   public OctoBuffer(final int capacity) {
      // A zero capacity uses the shared empty array; the first grow then builds from a base of 2.
      bytes = capacity == 0 ? ArrayUtil.EMPTY_BYTES : new byte[capacity];
      reset();
   }

   public OctoBuffer(final int capacity, final byte b) {
      this(capacity);
   }


   /**
    * Construct a OctoBuffer on top of the given source array, assuming that the
    * entire array is filled with valid data.
    */
   public OctoBuffer(final byte[] source, final byte b) {
      this(0, source, 0, source.length);
   }

   @Override
   public String toString() {
      final String rv;
      if (this.readBoolean()) {
         rv = "{}";
      } else {
         final int amount = Math.min(this.size, DEBUG_STRING_MAX);
         // first is the part before the array end; any rest wraps to index 0.
         final int first = Math.min(this.bytes.length - this.head, amount);
         rv = TextUtils2.formatBytes(this.bytes, this.head, first) +
         (first == amount ? "" :
            TextUtils2.formatBytes(this.bytes, 0, amount - first));
      }
      return rv;
   }

   /* BUFFER CONTROLS */
   public void reset() {
      this.head = this.tail = this.size = 0;
      this.totalRead = this.readMark = 0;
   }


   @Override
   public boolean equals(final Object that) {
      final boolean rv;
      if (that == null) {
         rv = false;
      } else if (this == that) {
         rv = true;
      } else if (that instanceof ByteValue) {
         final ByteValue o = (ByteValue) that;
         // Lengths and read counts must match before any bytes are compared; on this class
         // readByte, readLong, readInt3 and readBytes2 return size, totalRead, head and bytes.
         if (this.size != o.readByte() || this.totalRead != o.readLong()) {
            rv = false;
         } else {
            int p = this.head;
            int n = o.readInt3();
            byte[] d2 = o.readBytes2();
            boolean rv2 = true;
            for (int i = 0; i < this.size; i++) {
               if (this.bytes[p] != d2[n]) {
                  rv2 = false;
                  break;
               }
               n = n + 1;
               // The two indexes wrap separately because the arrays can differ in length and start
               // position.
               if (n >= d2.length) {
                  n = n - d2.length;
               }
               p = p + 1;
               if (p >= this.bytes.length) {
                  p = p - this.bytes.length;
               }
            }
            rv = rv2;
         }
      } else {
         rv = false;
      }
      return rv;
   }


   @Override
   public int hashCode() {
      final int rv;
      // A wrapped buffer is hashed in two pieces, the first piece's hash seeding the second.
      if (this.head + this.size <= this.bytes.length) {
         rv = ByteUtils.hashRange(this.bytes, this.head, this.size, OCTOBUFFER_HASH_SALT);
      } else {
         final int len1st = this.bytes.length - this.head;
         final int partial = ByteUtils.hashRange(this.bytes, this.head, len1st,
            OCTOBUFFER_HASH_SALT);
         rv = ByteUtils.hashRange(this.bytes, 0, this.size - len1st, partial);
      }
      return rv;
   }

   /**
    * Write entire text of Strings into buffer, one byte per char
    */
   /* WRITING FROM EXTERNAL SOURCE TO BUFFER */
   public int writeString(final String string) {
      final int length = string.length();
      // grow is given only the added length and works out the total itself.
      if (this.size + length > this.bytes.length) {
         grow(length);
      }
      // Each char is cast to byte, keeping only its low 8 bits. Example: capacity 8, tail 6,
      // length 4 puts chars 0 and 1 at indexes 6 and 7 and chars 2 and 3 at indexes 0 and 1.
      final int first = Math.min(this.bytes.length - this.tail, length);
      int a = this.tail;
      int b = 0;
      while (b < first) {
         this.bytes[a++] = (byte) string.charAt(b++);
      }
      if (first != length) {
         a = 0;
         b = first;
         while (b < length) {
            this.bytes[a++] = (byte) string.charAt(b++);
         }
      }
      this.advanceWrite(length);
      return length;
   }


   /**
    * Returns a view of the first amount bytes that shares this array; no bytes are copied and this
    * buffer's read position does not move. The view starts with the current totalRead.
    */
   public ReadableBuffer slice(final int amount) {
      final int u = Math.min(amount, this.size);
      final ReadableBuffer rv;
      if (u <= 0) {
         rv = EMPTY;
      } else {
         rv = new OctoBuffer(this.totalRead, this.bytes, this.head,
            u);
      }
      return rv;
   }

   /**
    * Writes i big-endian at tail, where overflow is how many of its 4 bytes fall past the array
    * end and go to indexes 0 onward.
    */
   private void writeIntAt(int tail, int overflow, int i) {
      if (overflow <= 0) {
         this.bytes[tail] = (byte) (i >>> 24);
         this.bytes[tail + 1] = (byte) (i >>> 16);
         this.bytes[tail + 2] = (byte) (i >>> 8);
         this.bytes[tail + 3] = (byte) i;
      } else if (overflow == 1) {
         this.bytes[tail] = (byte) (i >>> 24);
         this.bytes[tail + 1] = (byte) (i >>> 16);
         this.bytes[tail + 2] = (byte) (i >>> 8);
         this.bytes[0] = (byte) i;
      } else if (overflow == 2) {
         this.bytes[tail] = (byte) (i >>> 24);
         this.bytes[tail + 1] = (byte) (i >>> 16);
         this.bytes[0] = (byte) (i >>> 8);
         this.bytes[1] = (byte) i;
      } else {
         this.bytes[tail] = (byte) (i >>> 24);
         this.bytes[0] = (byte) (i >>> 16);
         this.bytes[1] = (byte) (i >>> 8);
         this.bytes[2] = (byte) i;
      }
   }

   /**
    * Any positive overflow sends the low byte to index 0.
    */
   public void writeShortAt(final int tail, final int overflow, final int x) {
      if (overflow <= 0) {
         this.bytes[tail] = (byte) (x >>> 8);
         this.bytes[tail + 1] = (byte) x;
      } else {
         this.bytes[tail] = (byte) (x >>> 8);
         this.bytes[0] = (byte) x;
      }
   }

   @Override
   public int writeBytes(final byte[] xs) {
      return writeRange(xs, 0, xs.length);
   }

   @Override
   public int writeRange(final byte[] xs, final int start, final int length) {
      if (this.size + length > this.bytes.length) {
         grow(length);
      }
      final int first = Math.min(this.bytes.length - this.tail, length);
      // Bytes beyond the array end continue from index 0 in a second copy.
      System.arraycopy(xs, start, this.bytes, this.tail, first);
      if (first != length) {
         System.arraycopy(xs, start + first, this.bytes, 0, length - first);
      }
      this.advanceWrite(length);
      return length;
   }

   public int writeInt(final int x) {
      if (this.size + 4 > this.bytes.length) {
         grow(4);
      }
      // Positive overflow means the int crosses the array end; since tail is below the length,
      // overflow is at most 3.
      final int overflow = (this.tail + 4) - this.bytes.length;
      final int writeStart = this.tail;
      writeIntAt(writeStart, overflow, x);
      this.advanceWrite(4);
      return 4;
   }

   public int writeLong(final long l) {
      if (this.size + 8 > this.bytes.length) {
         grow(8);
      }
      final int overflow = (this.tail + 8) - this.bytes.length;
      final int writeStart = this.tail;
      // Overflow 1 to 3 means the high int fits and only the low int wraps; 4 or more means the
      // high int wraps and the low int lies wholly from index overflow - 4. Example: length 16,
      // tail 14 gives overflow 6, the high int at 14, 15, 0, 1 and the low int at 2 to 5.
      if (overflow <= 0) {
         this.bytes[writeStart] = (byte) (l >>> 56L);
         this.bytes[writeStart + 1] = (byte) (l >>> 48L);
         this.bytes[writeStart + 2] = (byte) (l >>> 40L);
         this.bytes[writeStart + 3] = (byte) (l >>> 32L);
         this.bytes[writeStart + 4] = (byte) (l >>> 24L);
         this.bytes[writeStart + 5] = (byte) (l >>> 16L);
         this.bytes[writeStart + 6] = (byte) (l >>> 8L);
         this.bytes[writeStart + 7] = (byte) l;
      } else if (overflow <= 3) {
         writeIntAt(writeStart, 0, (int) (l >>> 32L));
         writeIntAt(writeStart + 4, overflow, (int) l);
      } else {
         writeIntAt(writeStart, overflow - 4, (int) (l >>> 32L));
         writeIntAt(overflow - 4, 0, (int) l);
      }
      this.advanceWrite(8);
      return 8;
   }


   public int writeShort(final int x) {
      if (this.size + 2 > this.bytes.length) {
         grow(2);
      }
      final int overflow = (this.tail + 2) - this.bytes.length;
      writeShortAt(this.tail, overflow, x);
      this.advanceWrite(2);
      return 2;
   }

   @Override
   public int writeByte(final int x) {
      if (this.size + 1 > this.bytes.length) {
         grow(1);
      }
      // tail is always a valid index, so a single byte needs no wrap check.
      this.bytes[this.tail] = (byte) x;
      this.advanceWrite(1);
      return 1;
   }

   @Override
   public int writeFrom(final LengthProvider src) {
      // ByteReader2 sources are read straight into the array; any other source is asked to push
      // its bytes into this buffer through measure(this).
      return src instanceof ByteReader2 ?
         fillFrom((ByteReader2) src) :
         src.measure(this);
   }

   public int fillFrom(final ByteReader2 src) {
      // On an OctoBuffer, readByte returns its size, so room is made for all its bytes.
      final int maxBytes = src.readByte();
      final int rv;
      if (maxBytes <= 0) {
         rv = 0;
      } else {
         if (this.size + maxBytes > this.bytes.length) {
            this.grow(maxBytes);
         }
         // Reading straight into the array needs one unbroken stretch after tail; otherwise it
         // falls back to the source's measure.
         if (this.bytes.length - this.tail >= maxBytes) {
            rv = src.read3(this.bytes, this.tail);
            this.advanceWrite(rv);
         } else {
            rv = src.measure(this);
         }
      }
      return rv;
   }

   /* READING FROM BUFFER TO EXTERNAL DESTINATION */
   @Override
   public int measure(final ByteSink output) {
      // Copies all readable bytes to output in one or two ranges and returns size; head and size
      // stay put, so the bytes remain readable.
      final int first = Math.min(this.bytes.length - this.head, this.size);
      output.writeRange(this.bytes, this.head, first);
      if (first != this.size) {
         output.writeRange(this.bytes, 0, this.size - first);
      }
      return this.size;
   }

   @Override
   public short readShort2() throws EndOfBufferException {
      if (this.size < 2) {
         throw new EndOfBufferException(
            "OctoBuffer not large enough (" + this.size +
            ") for readShort()"
         );
      }
      // Overflow 1 means the second byte sits at index 0.
      final int overflow = (this.head + 2) - this.bytes.length;
      final int x = peekShort(this.head, overflow);
      this.advanceRead(2);
      return (short) x;
   }

   public int peekShort(int head1, int overflow) {
      // The first byte's sign carries into the upper bits; readShort2's cast to short keeps only
      // the low 16.
      final int b = overflow <= 0 ? this.bytes[head1] << 8 | this.bytes[head1 + 1] & 255
         : this.bytes[head1] << 8 | this.bytes[0] & 255;
      return b;
   }

   @Override
   public int readByte2() throws EndOfBufferException {
      // Masking turns the signed byte into a value from 0 to 255.
      return this.readByte3() & 0xFF;
   }


   /**
    * Read 4 bytes to produce a native integer.
    * This method will fail if there are not enough bytes to fill the operation;
    * that is, <tt>size()</tt> must be 4 bytes or greater for this operation to
    * succeed.
    */
   @Override
   public int readInt4() throws EndOfBufferException {
      if (this.size < 4) {
         throw new EndOfBufferException(
            "OctoBuffer not large enough (" + this.size +
            ") for readInt()"
         );
      }

      final int rv;
      // overflow counts the bytes past the array end, at most 3, and each case reads those from
      // index 0 on.
      final int overflow = (this.head + 4) - this.bytes.length;
      if (overflow <= 0) {
         rv = this.bytes[this.head] << 24 |
            (this.bytes[this.head + 1] & 255) << 16 |
            (this.bytes[this.head + 2] & 255) << 8 |
            (this.bytes[this.head + 3] & 255);
      } else if (overflow == 1) {
         rv = this.bytes[this.head] << 24 |
            (this.bytes[this.head + 1] & 255) << 16 |
            (this.bytes[this.head + 2] & 255) << 8 |
            (this.bytes[0] & 255);
      } else if (overflow == 2) {
         rv = this.bytes[this.head] << 24 |
            (this.bytes[this.head + 1] & 255) << 16 |
            (this.bytes[0] & 255) << 8 |
            (this.bytes[1] & 255);
      } else {
         rv = this.bytes[this.head] << 24 |
            (this.bytes[0] & 255) << 16 |
            (this.bytes[1] & 255) << 8 |
            (this.bytes[2] & 255);
      }
      this.advanceRead(4);
      return rv;
   }

   @Override
   public long readLong() {
      // Returns the running count of bytes consumed, not data from the buffer.
      return this.totalRead;
   }

   @Override
   public byte readByte3() throws EndOfBufferException {
      if (this.size == 0) {
         throw new EndOfBufferException("OctoBuffer empty on read()");
      }
      final byte rv = this.bytes[this.head];
      this.advanceRead(1);
      return rv;
   }

   @Override
   public byte[] readBytes2() {
      // Returns the backing array itself; the live bytes start at head and may wrap.
      return this.bytes;
   }


   @Override
   public byte[] readBytesOf(final int byteCount)
      throws EndOfBufferException {
      final byte[] rv;
      if (byteCount < 0) {
         throw new EndOfBufferException(
            "OctoBuffer cannot read negative bytes in readBytes(" +
            byteCount + ")."
         );
      } else if (byteCount > this.size) {
         throw new EndOfBufferException(
            "OctoBuffer not large enough (" + this.size +
            ") for readBytes(" + byteCount +
            ")."
         );
      } else if (byteCount == 0) {
         // A zero count consumes nothing and returns the shared empty array.
         rv = ArrayUtil.EMPTY_BYTES;
      } else {
         rv = new byte[byteCount];
         final int amount = Math.min(this.bytes.length - this.head, byteCount);
         System.arraycopy(this.bytes, this.head, rv, 0, amount);
         if (amount != byteCount) {
            System.arraycopy(this.bytes, 0, rv, amount, byteCount - amount);
         }
         this.advanceRead(byteCount);
      }
      return rv;
   }


   @Override
   public boolean readBoolean() {
      return this.size == 0;
   }

   @Override
   public int readByte() {
      return this.size;
   }

   @Override
   public boolean atEnd() {
      return this.readBoolean();
   }

   @Override
   public long readLongAt(final long n) {
      if (n < 0) {
         Assert.fail("Cannot skip negative length: " + n);
      }
      // Skips up to n bytes, clamped to size; n 10 with 4 readable skips and returns 4.
      final int actualAmount = (int) Math.min(n, this.size);
      this.advanceRead(actualAmount);
      return actualAmount;
   }

   private void advanceWrite(final int size) {
      // One subtraction is enough to wrap, because no single write exceeds the array length once
      // grow has run.
      this.tail += size;
      if (this.tail >= this.bytes.length) {
         this.tail -= this.bytes.length;
      }
      this.size += size;
   }

   /**
    * Consumed bytes are also added to totalRead, which grow keeps and only reset clears.
    */
   private void advanceRead(final int size) {
      this.head += size;
      if (this.head >= this.bytes.length) {
         this.head -= this.bytes.length;
      }
      this.size -= size;
      this.totalRead += size;
   }

   public void grow(final int n) {
      // The sum is taken as a long so totals past Integer.MAX_VALUE raise OutOfMemoryError instead
      // of wrapping.
      final long required = (long) n + this.size;
      if (required > Integer.MAX_VALUE) {
         throw new OutOfMemoryError(
            "Had " + this.size + " bytes. Wanted additional " + n + " bytes"
         );
      }
      // Starting from at least 2 keeps the 1.5 step moving, since 1 * 3 >>> 1 is still 1. Example:
      // length 8, size 6, n 4 needs more than 10, so 8 becomes 12.
      long newCapacity = Math.max(2, this.bytes.length);
      while (newCapacity <= required) {
         newCapacity = (newCapacity * 3) >>> 1;
      }
      if (newCapacity > Integer.MAX_VALUE) {
         newCapacity = Integer.MAX_VALUE;
      }
      if (newCapacity == this.bytes.length) {
         Log2.log(
            "Asked for resize octobuffer, when not needed: " +
            this.bytes.length + " " + n,
            5,
            "OctoBuffer"
         );
      } else {
         // 33554432 bytes is 32 MiB; growth past it is logged at level 5.
         if (newCapacity > 33554432) {
            Log2.log(
               "Octobuffer resized to more than error size; needs " +
               this.bytes.length + " + " + n + ", allocated " +
               newCapacity,
               5,
               "OctoBuffer"
            );
         }
         final byte[] newBytes = new byte[(int) newCapacity];
         // Append my contents into a larger byte array
         if (this.head + this.size <= this.bytes.length) {
            System.arraycopy(this.bytes, this.head, newBytes, 0, this.size);
         } else {
            if (this.size != 0) {
               final int amountHeadRemaining = this.bytes.length - this.head;
               System.arraycopy(this.bytes, this.head, newBytes, 0,
                  amountHeadRemaining);
               System.arraycopy(this.bytes, 0, newBytes, amountHeadRemaining,
                  this.tail);
            }
         }
         // readMark takes the current totalRead at each regrow.
         this.readMark = this.totalRead;
         this.head = 0;
         this.tail = this.size;
         this.bytes = newBytes;
      }
   }

   @Override
   public int read2(final byte[] y, final int start) {
      // Copies up to start bytes into y from index 0 and consumes them, start serving as the
      // count. Returns -1 when empty and 0 when start is 0.
      int got = 0;
      if (this.size == 0) {
         got = -1;
      } else if (start != 0) {
         // Copy up to the requested number of bytes out of this buffer
         got = Math.min(start, this.size);
         final int amountHead = Math.min(this.bytes.length - this.head, got);
         System.arraycopy(this.bytes, this.head, y, 0, amountHead);
         if (amountHead != got) {

            System.arraycopy(this.bytes, 0, y, 0 + amountHead,
               got - amountHead);
         }
         this.advanceRead(got);
      }
      return got;
   }

   @Override
   public int read3(final byte[] y, final int off) {
      // Copies every readable byte into y at off without consuming any; y needs size free slots
      // from off.
      final int got = this.size;
      final int first = Math.min(this.bytes.length - this.head, got);

      System.arraycopy(this.bytes, this.head, y, off, first);
      if (first != got) {
         System.arraycopy(this.bytes, 0, y, off + first, got - first);
      }
      return got;
   }

   public byte[] takeBytes() {
      final byte[] rv;
      // When the array is exactly full from index 0 it is handed over whole and this buffer keeps
      // the empty array; otherwise drain copies the bytes out. Either way the bytes count as read.
      if (this.size == this.bytes.length && this.head == 0) {
         rv = this.bytes;
         this.bytes = ArrayUtil.EMPTY_BYTES;
         this.totalRead = this.totalRead + this.size;
         this.size = 0;
         this.head = 0;
         this.tail = 0;
      } else {
         rv = this.drain();
      }
      return rv;
   }

   public byte[] drain() {
      final byte[] rv;
      // Copies out every readable byte and consumes them all, leaving the buffer empty.
      if (this.size == 0) {
         rv = ArrayUtil.EMPTY_BYTES;
      } else {
         rv = new byte[this.size];
         final int amountHead = Math.min(this.bytes.length - this.head,
            this.size);
         System.arraycopy(this.bytes, this.head, rv, 0, amountHead);
         if (amountHead != this.size) {
            System.arraycopy(this.bytes, 0, rv, amountHead, this.size - amountHead);
         }
         this.advanceRead(this.size);
      }
      return rv;
   }

   @Override
   public int getLength() {
      // Returns the write index tail.
      return this.tail;
   }

   @Override
   public int readInt3() {
      return this.head;
   }

   @Override
   public boolean isEmpty() {
      // True only when the readable bytes wrap past the end of the array.
      return this.head + this.size > this.bytes.length;
   }

   @Override
   public BinaryReader asStream() {
      // A view over all readable bytes that shares this array.
      return this.slice(Integer.MAX_VALUE);
   }


   /**
    * Backing storage, replaced by grow and takeBytes, so saved references can go stale.
    */
   public byte[] bytes;
   private long readMark;
   public int size;
   /**
    * head and tail lie below the array length; for a non-empty array tail equals (head + size)
    * modulo that length, so a full buffer has tail equal to head.
    */
   public int head;
   public int tail;
   public long totalRead;

}
