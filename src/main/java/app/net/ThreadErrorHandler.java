package app.net;

import app.collect.core.ErrorReports;
import app.util.OnceFlag;

/**
 * Default handler for uncaught exceptions: logs the error, writes the shutdown log once and exits the process.
 */

public final class ThreadErrorHandler
{
   private static final OnceFlag LOG = new OnceFlag();

   private static final Action HANDLER = new ShutdownTask3();

   public static void handle(final Throwable e)
   {
      try {
         Log2.log(e, "In OctoThread default uncaughtException handler", 5, "octothread");

         // Only the first failure goes on to the shutdown log; later calls return without exiting.
         if (LOG.testAndSet()) {
            return;
         }

         if (e instanceof OutOfMemoryError) {
            Log2.log(ErrorReports.describeState(), 15, "octothread");
         }

         new OctoThread2("shutdownlog", HANDLER).start();
      }
      catch (final Throwable f) {
         // If reporting fails, the process exits at once.
         MonotonicClock.exitProcess();
      }
      // Waits for the shutdown-log thread, then exits.
      OctoThread2.waitDefault();
      MonotonicClock.exitProcess();
   }
}
