/*
 * Renders a log entry as labelled fields joined by " | ", then an optional description line, the
 * message and the note. The text then goes to the renderer, and the prefix is added. formatResult
 * writes a one-line summary with the name, a fixed 0, the status and the detail.
 */
package app.net;

import app.util.CharArray;

public final class TextLogFormatter extends BaseLogFormatter implements LogRecordFormatter {
   @Override
   public final void format(Renderer renderer, CharArray out, LogEntry entry) {
      out.appendString("#: ").appendLong(entry.time).appendString(" | ");
      out.appendString("Level: ").appendString(LogFormat.levelName(entry.level)).appendString(" | ");
      out.appendString("Time: ").appendLong(entry.elapsed()).appendString(" | ");
      out.appendString("Thread: ").appendString(entry.source).appendChar('\n');
      if (entry.category.length() != 0) {
         out.appendString("Desc: ").appendString(entry.category).appendChar('\n');
      }

      out.appendString("Msg: ");
      this.appendValue(out, entry.value, false);
      out.appendString("\n\n");
      // A note made only of whitespace is left out.
      if (entry.note != null && entry.note.trim().length() != 0) {
         out.appendString(entry.note);
      }

      renderer.render(out);
      LogFormat.formatPrefix(renderer, out, entry.tag, entry.message, entry.level);
   }

   @Override
   public final void formatResult(CharArray out, CsmResultCallback result) {
      out.appendString(result.name).appendString(" | ");
      out.appendLong(0L).appendString(" | ");
      out.appendString(result.status).appendString(" | ");
      out.appendString(result.detail).appendChar('\n');
   }
}
