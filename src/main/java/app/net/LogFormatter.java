/*
 * Renders a LogEntry into a CharArray in one of three shapes chosen by its value, then hands the
 * text to the Renderer and adds the prefix through LogFormat. Entries of type EmptyEntry produce
 * nothing.
 */
package app.net;

import app.util.CharArray;

public class LogFormatter extends BaseLogFormatter implements LogRecordFormatter {

   @Override
   public final void format(Renderer output, CharArray text, LogEntry entry) {
      // A null value gives, for category "net", the text "Desc: net" followed by "null logged" on
      // the next line.
      if(entry.value == null) {
         text.appendString("Desc: ").appendString(entry.category).appendString("\nnull logged");
      } else if(entry.value instanceof Throwable) {
         text.appendString("Desc: ").appendString(entry.category).appendChar('\n');
         MonotonicClock.printStackTrace(text, (Throwable)entry.value);
      } else {
         // Blank or null categories are left out; category "net" with value "hi" gives "net:" then
         // "hi".
         if(entry.category != null && entry.category.trim().length() != 0) {
            text.appendString(entry.category).appendString(":\n");
         }

         appendValue(text, entry.value, true);
         // An attached throwable adds an AutoStackTrace header naming the entry's level, then its
         // trace.
         if(entry.throwable != null) {
            text.appendString("\nAutoStackTrace: (Level: ").appendString(LogFormat.levelName(entry.level)).appendString(")\n");
            MonotonicClock.printStackTrace(text, entry.throwable);
         }
      }

      // The text is rendered before formatPrefix runs, and both get the same output and text.
      output.render(text);
      LogFormat.formatPrefix(output, text, entry.tag, entry.message, entry.level);
   }

   @Override
   public final void format(Renderer output, CharArray text, EmptyEntry entry) {
   }
}
