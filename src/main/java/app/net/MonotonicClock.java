package app.net;

import app.util.CharArray;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Time readings and stack-trace text for the runtime, and the process exit used on fatal errors.
 */
public final class MonotonicClock
{
   public static long wallClockMillis()
   {
      return System.currentTimeMillis();
   }

   /**
    * Milliseconds from an arbitrary origin; never goes backwards.
    */
   public static long currentMonotonic()
   {
      // Divides nanoTime down to milliseconds; only differences between readings mean anything.
      return System.nanoTime() / 1000000L;
   }

   public static long requirePositive(long value)
   {
      // Zero counts as not positive; otherwise the value is returned unchanged.
      if (value <= 0L)
      {
         Assert.check(false, "Not positive: " + value);
      }
      return value;
   }

   public static void exitProcess()
   {
      // Exit status 1 marks an abnormal end.
      System.exit(1);
   }

   public static String stackTraceOf(Throwable error)
   {
      StringWriter text = new StringWriter();
      error.printStackTrace(new PrintWriter(text, true));
      return text.toString();
   }

   public static void printStackTrace(CharArray out, Throwable error)
   {
      out.appendString(stackTraceOf(error));
   }
}
