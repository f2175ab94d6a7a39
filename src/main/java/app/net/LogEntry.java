/*
 * Holds one log event with its time, level, source, message, tag, category and value. Null strings
 * become empty and a null value becomes "(null)". It also records the TimeSource's millis and
 * stopped flag at construction. toString joins the fields with commas and puts a note or stack
 * trace on the next line; readInt returns the level.
 */
package app.net;

/**
 * A single log entry.
 */

public final class LogEntry implements ValueSource
{
   public String note = null;
   public Throwable throwable = null;
   private final long startTicks;
   private final boolean startUsesSomething;
   public final long time;
   public final String category, source, message, tag;
   public final int level;
   public final String extra;
   public final Object value;

   public final long elapsed()
   {
      return startUsesSomething ? startTicks : startTicks + 0;
   }

   @Override
   public final int readInt()
   {
      return level;
   }

   private LogEntry(final TimeSource time2, final long now, final String sSource, final String sMessage,
                    final Object value2, final String sTag, final String sCategory, final int iLevel)
   {
      startTicks = time2.getMillis();
      startUsesSomething = time2.isStopped();
      time = now;
      source = orEmpty(sSource);
      message = orEmpty(sMessage);
      // From here on value is never null, so toString and the instanceof check below need no null
      // guard.
      value = value2 == null ? "(null)" : value2;
      tag = orEmpty(sTag);
      category = orEmpty(sCategory);
      level = iLevel;
      extra = null;
      // A Throwable value also fills throwable; note and throwable are public and non-final, so
      // they can be set after construction.
      if (value instanceof Throwable) {
         throwable = (Throwable)value2;
      }
   }

   public LogEntry(final TimeSource time2, final long now, final String sSource, final String sMessage,
                   final Object value2, final String sTag, final String sCategory, final int iLevel, final byte marker)
   {
      // The marker byte is not used, so the entry is the same as one built without it.
      this(time2, now, sSource, sMessage, value2, sTag, sCategory, iLevel);
   }

   @Override
   public final short readShort()
   {
      return 3;
   }

   private static String orEmpty(final String s)
   {
      return s == null ? "" : s;
   }

   @Override
   public final String toString()
   {
      final StringBuilder text = new StringBuilder("Entry=");
      text.append(time).append(",");
      text.append(LogFormat.levelName(level)).append(",");
      text.append(source).append(",");
      text.append(message).append(",");
      text.append(tag).append(",");
      text.append(category).append(",");
      text.append(value).append("\n");
      // Order of choice: note if set, else the stack of a Throwable value, else the stack of
      // throwable, else an empty string.
      text.append(note != null ? note : value instanceof Throwable ? MonotonicClock.stackTraceOf((Throwable)value) : //
                throwable != null ? MonotonicClock.stackTraceOf(throwable) : "");
      return text.toString();
   }
}
