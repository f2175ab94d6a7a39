/*
 * Escalates busy loops found by SyncComponent.checkBusyLooping. Each call turns on ten scheduling
 * log lines for the component; from the third consecutive busy tick on, it either throws a
 * RuntimeException naming the last task and the top stack frame or logs that the component is
 * overburdened.
 */
package app.net;

import app.util.ValueParser;

public final class Watchdog {

   static final Watchdog INSTANCE = new Watchdog();

   protected static Task check(SyncComponent component, String trace, int count, boolean stalled) {
      component.watchdogCountdown = 10;
      // Below three consecutive busy ticks only the countdown is set.
      if(count >= 3) {
         if(stalled) {
            Log2.log("Watchdog detected an error, so here are all threads:\n" + OctoThread2.describePools(), 15, "syncts");
         }

         // A stalled thread always throws; a busy but progressing one throws only when the
         // WatchdogKillsProgram setting is true, which it is by default.
         if(stalled || ValueParser.getBooleanAttributeOr(component.environment.config(), "WatchdogKillsProgram", true)) {
            if(trace == null) {
               throw new RuntimeException("Watchdog killed a thread, but no stack trace is available.\nLast task was " + component.lastTask);
            }

            // Frames marked "\n\tat @+" are preferred over any "\n\tat " frame, and index then
            // moves past the newline. For "Thread main\n\tat a.b(X)\n\tat c.d(Y)" the match is at
            // 11, the cut at 12, and the first line kept is "\tat a.b(X)".
            int index = trace.indexOf("\n\tat @+");
            if(index < 0) {
               index = trace.indexOf("\n\tat ");
            }

            if(index >= 0) {
               ++index;
               trace = trace.substring(index);
            }

            // A leading newline can remain only when no frame marker was found.
            if(trace.startsWith("\n")) {
               trace = trace.substring(1);
            }

            // 10 is the newline character; a trace with no newline is kept whole.
            int lineEnd = trace.indexOf(10);
            String firstLine = lineEnd > 0?trace.substring(0, lineEnd):trace;
            throw new RuntimeException("Watchdog killed a thread which was last seen running\n" + component.lastTask + "\n   " + firstLine + "\n(Deobfuscation file: android-sdk-1603210@v332.map)");
         }

         Log2.log(component + " seems to be overburdened", 5, "syncts");
      }

      // Every path that doesn't throw returns null.
      return null;
   }

   protected Watchdog() {
   }

}
