package app.net;

import app.util.CharArray;

/**
 * Base of the log formatters: hands each kind of record to its own method, which writes nothing
 * unless a subclass overrides it.
 */
public class BaseLogFormatter implements LogRecordFormatter
{
   @Override
   public final void format(Renderer renderer, CharArray out, ValueSource record)
   {
      // Records are tried in this order; a record of none of these types writes nothing.
      if (record instanceof LogEntry)
         format(renderer, out, (LogEntry) record);
      else if (record instanceof NullEntry)
         formatSend(renderer, out, (NullEntry) record);
      else if (record instanceof EmptyEntry)
         format(renderer, out, (EmptyEntry) record);
      else if (record instanceof NullRecord)
         formatHeader(out, (NullRecord) record);
      else if (record instanceof EmptyResult)
         formatDisconnect(out, (EmptyResult) record);
      else if (record instanceof ZeroSource)
         writeRecord(out, (ZeroSource) record);
      else if (record instanceof CsmResultCallback)
         formatResult(out, (CsmResultCallback) record);
   }

   /**
    * These bodies are empty, so a subclass overrides only the kinds it writes.
    */
   public void format(Renderer renderer, CharArray out, LogEntry entry)
   {
   }

   public void format(Renderer renderer, CharArray out, EmptyEntry entry)
   {
   }

   public void formatSend(Renderer renderer, CharArray out, NullEntry entry)
   {
   }

   public void formatHeader(CharArray out, NullRecord record)
   {
   }

   public void formatDisconnect(CharArray out, EmptyResult record)
   {
   }

   public void writeRecord(CharArray out, ZeroSource record)
   {
   }

   public void formatResult(CharArray out, CsmResultCallback record)
   {
   }

   /**
    * Writes a logged value: a throwable as its stack trace, anything else as its text. The flag
    * is the callers' choice of a multi-line value; both forms print the same.
    */
   protected final void appendValue(CharArray out, Object value, boolean multiLine)
   {
      // A throwable is written as its trace, so one value can span many lines.
      if (value instanceof Throwable)
         MonotonicClock.printStackTrace(out, (Throwable) value);
      else
         out.appendObject(value);
   }
}
