/*
 * Adapts a TextAppender to java.io.Writer by forwarding each write form to the matching append
 * method. flush and close do nothing, so the sink can still be used afterwards.
 */
package app.util;

import java.io.Writer;

public final class CharSinkWriter extends Writer {

   private final TextAppender sink;

   @Override
   public final void write(final String str, final int off, final int len) {
      sink.appendRange(str, off, len);
   }

   @Override
   public final void write(final int c) {
      // Only the low 16 bits of c are kept.
      sink.appendChar((char)c);
   }

   @Override
   public final void flush() {
   }

   public CharSinkWriter(final TextAppender sink) {
      this.sink = sink;
   }

   @Override
   public final void write(final char[] buff, final int off, final int len) {
      sink.appendChars(buff, off, len);
   }

   @Override
   public final void close() {
   }

}
