/*
 * Keeps a growable char array plus a count of used chars, and appends text, single chars, code
 * points and decimal ints and longs to it without building intermediate strings. Appends first
 * call ensureCapacity, which grows the array to the larger of one and a half times its length or
 * the needed size plus one, then write at index size and move size forward. Integers are written
 * in groups of at most five digits by writeDigits, which relies on its callers having reserved
 * room beforehand. Other methods edit the text in place: replacing or extending line breaks,
 * prepending, trimming and truncating.
 */
package app.util;

public final class CharArray extends TextAppender implements CharAppendable {


   private static final char NEWLINE = '\n';
   private static final char RETURN = '\r';
   private static final char CHAR0 = '0';
   private static final char SPACE = ' ';
   /**
    * The minus sign written before negative numbers.
    */
   private static final char INT_MIN = '-';


   @Override
   protected final void ensureCapacity(final int i) {
      // Grows only when the free room is below i. The size + i + 1 bound makes an empty array grow
      // at all, since 0 * 3 / 2 is 0; for length 16, size 15 and i 4 the new length is max(24, 20)
      // = 24. Only the first size chars are carried over.
      if (chars.length < size + i) {
         final char[] newArray = new char[Math.max(chars.length * 3 / 2, size + i + 1)];
         System.arraycopy(chars, 0, newArray, 0, size);
         chars = newArray;
      }
   }


   @Override
   public final TextAppender appendCodePoint(final int i) {
      return writeCodePoint(i);
   }



   @Override
   public final TextAppender appendRepeated(final char c, final int n) {
      // A count of zero or below writes nothing, since the loop does not run.
      ensureCapacity(n);
      for (int i = 0; i < n; i++) {
         chars[size++] = c;
      }
      return this;
   }


   /**
    * Replaces each line break, either a CRLF pair or a lone LF, with replacement; a lone CR stays
    * as text. Replacements of two or more chars use a counting pass and then a backward copy;
    * shorter ones use a single forward pass that compacts the array.
    */
   public final CharArray replaceNewlines(final String replacement) {
      final int retLen = replacement.length();
      if (retLen > 1) {
         // Work out length of new string
         int newSize = 0;
         char c;
         boolean has = false;
         for (int i = 0; i < size; i++) {
            c = chars[i];
            if (c == RETURN && i + 1 < size && chars[i + 1] == NEWLINE) {
               newSize += retLen;
               i++;
               has = true;
            } else if (c == NEWLINE) {
               newSize += retLen;
               has = true;
            } else {
               newSize++;
            }
         }

         if (has) {
            // Each break of one or two chars becomes at least two chars, so the text cannot shrink
            // in this branch.
            if (size > newSize) {
               throw new RuntimeException("Assertion failed in CharArray");
            }
            // Create new array of chars
            ensureCapacity(newSize - size);

            // Insert available chars in reverse
            int oldPos = size - 1;
            // Copying from the end lets the text grow in place: newPos never falls below oldPos,
            // so no char is overwritten before it is read. Example: "a\r\nb" with "<br>" gives
            // newSize 6, the CRLF collapsing into one replacement.
            int newPos = newSize - 1;
            while (oldPos >= 0) {
               c = chars[oldPos];
               if (c == NEWLINE) {
                  // A CR right before the LF is consumed with it, matching the counting pass
                  // above.
                  if (oldPos > 0 && chars[oldPos - 1] == RETURN) {
                     oldPos--;
                  }
                  newPos -= retLen;
                  for (int k = 0; k < replacement.length(); k++) {
                     // After moving back by retLen, newPos sits one before the replacement's first
                     // slot, hence the + 1.
                     chars[newPos + k + 1] = replacement.charAt(k);
                  }
               } else {
                  chars[newPos--] = c;
               }
               oldPos--;
            }

            size = newSize;
         }
      } else {
         // With at most one char per break the text cannot grow, so writing at newSize while
         // reading at i never overtakes the read.
         final char replace = retLen == 1 ? replacement.charAt(0) : SPACE;

         int newSize = 0;
         char c;
         for (int i = 0; i < size; i++) {
            c = chars[i];
            if (c == RETURN && i + 1 < size && chars[i + 1] == NEWLINE) {
               // Skip the line feed of the CRLF pair
               i++;
            } else if (c == NEWLINE) {
               // Omit
            } else {
               // Kept chars are copied down over the gap left by removed CRLF chars.
               chars[newSize++] = c;
               continue;
            }

            // An empty replacement writes a single space here, so line breaks are never dropped.
            if (retLen <= 1) {
               chars[newSize++] = replace;
            }
         }
         size = newSize;
      }
      return this;
   }


   @Override
   public final TextAppender appendRange(final String string, final int start, final int end) {
      if (start <= end) {
         // An end past the string is clamped to its length, so "abc" with start 1 and end 10
         // appends "bc".
         final int length = string.length() < end ? string.length() : end;
         final int increase = length - start;
         ensureCapacity(increase);
         string.getChars(start, length, chars, size);
         size += increase;
      }
      return this;
   }


   @Override
   public final TextAppender appendChars(final char[] array, final int start, final int inLen) {
      if (chars.length < size + inLen) {
         ensureCapacity(inLen);
      }
      System.arraycopy(array, start, chars, size, inLen);
      size += inLen;
      return this;
   }


   public final TextAppender appendBuffer(final CharArray source) {
      if (source == null) {
         // A null source appends the literal text "(null)".
         return appendString("(null)");
      } else {
         ensureCapacity(source.size);
         System.arraycopy(source.chars, 0, chars, size, source.size);
         size += source.size;
         return this;
      }
   }


   public final CharArray appendChar2(final char c) {
      if (chars.length < size + 1) {
         ensureCapacity(1);
      }
      chars[size++] = c;
      return this;
   }


   @Override
   public final TextAppender appendChar(final char c) {
      return appendChar2(c);
   }


   /**
    * Append a code point, as a UTF-16 surrogate pair where it needs one.
    */
   public final CharArray writeCodePoint(final int codePoint) {
      // Code points below 0x10000 fit one char; above that, the offset from 0x10000 is split into
      // a high 10 bits and a low 10 bits. Example: 0x1F600 gives offset 0xF600, written as 0xD83D
      // then 0xDE00.
      final int offset = codePoint - 65536;
      if (offset < 0) {
         return appendChar2((char) codePoint);
      } else {
         appendChar2((char) (55296 + (offset >> 10))); // 0xd800
         return appendChar2((char) ((offset & 1023) + 56320)); // 0xdc00
      }
   }


   @Override
   public final TextAppender appendRawString(final String text) {
      return appendString2(text);
   }


   private final CharArray appendString2(final String text) {
      ensureCapacity(text.length());
      text.getChars(0, text.length(), chars, size);
      size += text.length();
      return this;
   }


   @Override
   public final TextAppender appendInt(final int i) {
      return appendInt2(i);
   }


   public final CharArray appendInt2(int i) {
      // Eleven chars cover a minus sign and the ten digits of any int, so writeDigits needs no
      // capacity checks of its own.
      ensureCapacity(11);
      int q1000000000;

      if (i < 0) {
         // Special case for Integer.MIN_VALUE
         if (i == Integer.MIN_VALUE) {
            // Integer.MIN_VALUE has no positive int counterpart, so negating it would leave it
            // negative.
            return appendString2("-2147483648");
         }
         i = -i;

         chars[size++] = INT_MIN;
      }

      if (i < 100000) {
         writeDigits(false, i);
      } else if (i == Integer.MAX_VALUE) {
         return appendString2("2147483647");
      } else {
         // Split into an upper part and a lower part of five digits,
         // the lower part written zero-padded
         q1000000000 = i / 100000;
         // Example: 1000050 gives upper part 10 and lower part 50, written "10" then "00050". The
         // upper part is at most 21474.
         writeDigits(false, q1000000000);
         writeDigits(true, i - q1000000000 * 100000);
      }
      return this;
   }


   @Override
   public final TextAppender appendLong(long i) {
      // Values inside the int range take the shorter int path.
      if (i == (int) i) {
         return appendInt2((int) i);
      } else {
         final boolean flag;
         int q1000000000, q10000000000L;
         // Twenty chars cover a sign and the nineteen digits of any long.
         ensureCapacity(20);

         if (i < 0) {
            // Special case for Long.MIN_VALUE
            if (i == Long.MIN_VALUE) {
               return appendString2("-9223372036854775808");
            }
            i = -i;
            chars[size++] = INT_MIN;
         }

         if (i == Long.MAX_VALUE) {
            return appendString("9223372036854775807");
         } else if (i < 10000000000L) {
            // Here the value lies outside the int range yet below 10^10, so it has exactly ten
            // digits and the first group of five needs no padding.
            flag = false;
         } else {
            flag = true;
            // The part above the lower ten digits is at most 922337203, so it fits an int and has
            // one to nine digits.
            q10000000000L = (int) (i / 10000000000L);

            if (q10000000000L < 100000) {
               // Number is only 1 to 5 digits in length
               writeDigits(false, q10000000000L);
            } else {
               // Otherwise it's 6 to 9 digits in length
               q1000000000 = q10000000000L / 100000;
               writeDigits(false, q1000000000);
               writeDigits(true, q10000000000L - q1000000000 * 100000);
            }

            i -= 10000000000L * q10000000000L;
         }
         q1000000000 = (int) (i / 100000L);

         // Format lower 10 digits
         writeDigits(flag, q1000000000);
         // Example: 12345678901234 gives upper part 1234, then groups 56789 and 01234. The int
         // casts can wrap for values past Integer.MAX_VALUE, but the difference wraps back to the
         // exact remainder below 100000.
         writeDigits(true, (int) i - q1000000000 * 100000);
         return this;
      }
   }


   /**
    * Inserts a copy of source right after each LF, working backward in place as replaceNewlines
    * does. Example: "a\nb" with source "> " becomes "a\n> b". CR chars get no insertion.
    */
   public final CharArray insertBeforeNewlines(final CharArray source) {
      final int len = source.size;
      if (len != 0) {
         int count = 0;
         for (int i = 0; i < size; i++) {
            if (chars[i] == NEWLINE) {
               count++;
            }
         }
         if (count != 0) {
            final int incAmount = len * count;
            this.ensureCapacity(incAmount);
            int start = size - 1;
            // end is the last index of the grown text; each LF met moves it back by an extra len
            // slots for the copy.
            int end = start + incAmount;
            while (start >= 0) {
               final char b = this.chars[start--];
               if (b != NEWLINE) {
                  this.chars[end--] = b;
               } else {
                  end -= len;
                  for (int i = 0; i < source.size; i++) {
                     this.chars[end + i + 1] = source.chars[i];
                  }
                  this.chars[end--] = NEWLINE;
               }
            }
            size += incAmount;
         }
      }
      return this;
   }


   @Override
   public final TextAppender append2(final TextAppender appender) {
      // Hands this buffer's used chars to appender and returns whatever it returns.
      return appender.appendChars(this.chars, 0, size);
   }


   public final CharArray prependBuffer(final CharArray source) {
      final int len = source.size;
      if (len != 0) {
         int start = 0;
         ensureCapacity(len);
         // The current text moves right by the source length first, then source fills the freed
         // front.
         System.arraycopy(this.chars, start, this.chars, start + len, size - start);
         System.arraycopy(source.chars, 0, this.chars, start, len);
         size += len;
      }
      return this;
   }


   public final void reset() {
      // When size is not negative only size is cleared; the array and its capacity are kept for
      // reuse.
      if (size >= 0) {
         size = 0;
      } else {
         final int to = 0 - size;
         ensureCapacity(to);
         while (size < 0) {
            chars[size++] = '\0';
         }
      }
   }


   public final CharArray truncate(final int shrinkBy) {
      // A count at or above size empties the buffer; negative counts are rejected.
      if (shrinkBy < 0) {
         throw new IllegalArgumentException();
      }
      if (shrinkBy >= size) {
         size = 0;
      } else {
         size -= shrinkBy;
      }
      return this;
   }


   public final boolean isEmpty() {
      return size == 0;
   }


   /**
    * Write a non-negative integer below 100000 into this as a decimal;
    * with fullPrecision it is zero-padded to five digits.
    */
   private void writeDigits(final boolean fullPrecision, int i) {
      // Digits are written right to left ending at finalPosition, which is size plus the digit
      // count, or plus five when padding.
      final int previousLength = size;
      int finalPosition = previousLength + 5;

      if (!fullPrecision && i < 10000) {
         if (i < 100) {
            if (i < 10) {
               finalPosition -= 4;
            } else {
               finalPosition -= 3;
            }
         } else {
            if (i < 1000) {
               finalPosition -= 2;
            } else {
               finalPosition -= 1;
            }
         }
      }
      int p = finalPosition;
      while (i >= 10) {
         final int q =
            (i >>> 1) * 52429 >>>
            18; // i / 10 without a division
         chars[--p] = (char) (CHAR0 + (i - q * 10));
         i = q;
      }
      chars[--p] = (char) (CHAR0 + i);
      // Leading zeros fill any gap left before the digits, which only occurs with fullPrecision.
      while (p > previousLength) {
         chars[--p] = CHAR0;
      }
      size = finalPosition;
   }


   /**
    * Trims chars at or below space, control chars included, from both ends of the text after index
    * minLength, leaving the first minLength chars alone. Example: "ab  cd  " with minLength 2
    * becomes "abcd". A buffer no longer than minLength is left unchanged.
    */
   public final CharArray trimFrom(final int minLength) {
      int realLength = size;
      while (realLength > minLength && chars[realLength - 1] <= SPACE) {
         realLength--;
      }
      if (realLength > minLength) {
         int realStart = minLength;
         // This loop ends because the char at realLength - 1 is known to be above space.
         while (chars[realStart] <= SPACE) {
            realStart++;
         }
         if (realStart > minLength) {
            System.arraycopy(
               chars,
               realStart,
               chars,
               minLength,
               realLength - realStart
            );
            realLength -= realStart - minLength;
         }
      }
      size = realLength;
      return this;
   }


   public final CharArray trim() {
      return trimFrom(0);
   }


   /**
    * Appends text unless the buffer already ends with it.
    */
   public final CharArray endWith(final String text) {
      final int len = text.length();
      // An empty text always counts as present, so nothing is appended for it.
      boolean ends = size >= len;
      for (int i = 0; ends && i < len; i++) {
         ends = chars[size - len + i] == text.charAt(i);
      }
      if (!ends) {
         appendString(text);
      }
      return this;
   }


   @Override
   public final String toString() {
      return new String(chars, 0, size);
   }


   public CharArray(String string) {
      if (string == null) {
         // Null is stored as the literal text "(null)".
         string = "(null)";
      }
      // The array starts exactly as long as the string.
      chars = new char[string.length()];
      appendString(string);
   }


   public CharArray(final int initialCapacity) {
      chars = new char[initialCapacity];
      size = 0;
   }


   public CharArray() {
      // Default capacity is 16 chars.
      this(16);
   }

   /**
    * Backing storage; only indexes below size hold text, and growing replaces this array, so
    * references kept from outside can go stale.
    */
   public char[] chars;
   /**
    * Count of used chars in chars, and the index where the next append writes.
    */
   public int size;
}
