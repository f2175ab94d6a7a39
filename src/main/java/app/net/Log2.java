package app.net;

/**
 * Static entry point for logging.
 */

public final class Log2
{
   private static final EventSink logger = new SimpleLogger();

   /** Logs an error at level 5; prints to stderr if no logger exists. */

   public static void error(final Object o, final String s, final String s1)
   {
      // logger is final and initialized, so the stderr branch does not run here.
      if (logger != null) {
         logger.logEvent(o, s, 5, s1);
      }
      else {
         System.err.println("ERROR during init: " + s);
         System.err.println(o);
      }
   }

   public static void flush()
   {
      logger.flush();
   }

   /** Logs a warning at level 10. */
   public static void warn(final Object o, final String s, final String s1)
   {
      logger.logEvent(o, s, 10, s1);
   }

   /** Flushes what is logged before the engine stops. */
   public static void shutdown()
   {
      flush();
   }

   public static void log(final LogConfig eg)
   {
      logger.report(eg);
   }

   public static void log(final SystemContext context)
   {
      logger.log(context);
   }

   public static void log(final String iRec, final String message, final String iCat)
   {
      // Logs at the fixed level 517.
      logger.logEvent(iRec, message, 517, iCat);
   }

   public static void log(final Object iRec, final String iCat, final int iLevel, final String iMsg)
   {
      logger.logEvent(iRec, iCat, iLevel, iMsg);
   }

   /**
    * Logs with no category.
    */
   public static void log(final Object iRec, final int level, final String msg)
   {
      logger.logEvent(iRec, null, level, msg);
   }
}
