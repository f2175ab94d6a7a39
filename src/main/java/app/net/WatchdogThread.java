/*
 * Keeps one shared watchdog thread, started lazily by attach; each attached SyncComponent joins
 * its walkList. The loop in stop copies walkList under lock2 and calls checkBusyLooping on each
 * component with the milliseconds since the round began, then sleeps six 5-second steps. A
 * component reported busy, or one passed to wake, becomes suspect. A round that ends with no
 * suspect puts the thread into a wait on lock2 until wake notifies it.
 */
package app.net;

import app.collect.ObjectSet;
import app.util.ValueParser;
import util.xml.XmlNode;

/**
 * Watchdog thread that periodically walks the attached components and checks them for busy looping.
 */
public final class WatchdogThread extends OctoThread2
{
   private static final Monitor CREATE_LOCATION = Monitor.monitorFor("WatchdogThread creation");

   private final Clock clock = new RandomClock();

   private final Monitor lock2 = Monitor.monitorFor(this);

   private final ObjectSet walkList = new ObjectSet();

   /**
    * Written by the walk and by wake, then read and cleared under lock2 at the end of each round.
    */
   private SyncComponent suspect;

   private boolean sleeping = false;

   private static WatchdogThread instance;

   /** Main loop of the watchdog thread. */

   @Override
   public final void stop()
   {
      int idleRounds = 0;
      SyncComponent active = null;
      while (true) {
         boolean checked = false;
         long t1 = clock.now();
         sleep(300L);
         round:
         while (true) {
            Log2.log("Watchdog thread walks its round" + (active != null ? " (" + active.name + " has been active)" : ""), 100,
                     "watchdog");
            Object[] components;
            synchronized (lock2) {
               components = walkList.toArray();
            }
            final long t2 = clock.now();
            final int elapsed = (int)(t2 - t1);

            for (int n = 0; n < components.length; n++) {
               final SyncComponent component = (SyncComponent)components[n];

               // checked is false on the first walk after start or after a stall restart, and true
               // on later walks.
               if (component.checkBusyLooping(elapsed, checked)) {
                  suspect = component;
               }
            }
            checked = true;
            int m = 0;
            long last = t2;
            while (m < 6) {
               sleep(5000L);
               final long t3 = clock.now();
               // A long gap between wake-ups restarts the round.
               if (t3 - last > 6666L) {
                  final long untilWakeup = 30000L + t2 - t3;
                  if (untilWakeup > 300L) {
                     sleep(untilWakeup);
                  }
                  else {
                     sleep(300L);
                  }
                  checked = false;
                  t1 = t2;
                  continue round;
               }
               m++;
               last = t3;
            }
            synchronized (lock2) {
               active = suspect;
               suspect = null;
               if (active != null) {
                  idleRounds = 0;
               }
               else {
                  idleRounds++;
                  // idleRounds is at least 1 here, so the first round without a suspect already
                  // puts the thread to sleep.
                  if (idleRounds >= 0) {
                     Log2.log("Watchdog thread is bored and goes to sleep", 100, "watchdog");
                     // sleeping tells wake to notify lock2; after waking, the loop breaks out and
                     // starts over with checked false.
                     sleeping = true;
                     lock2.waitFor(0L);
                     sleeping = false;
                     break;
                  }
               }
               t1 = t2;
            }
         }
      }
   }

   public static WatchdogThread attach(final SyncComponent component)
   {
      final XmlNode config = component.environment.config();
      final WatchdogThread result;
      // UseWatchdogThread defaults to true except in the EMBEDDED, CLIENT and TEST run modes; when
      // it is false, nothing is attached and null is returned.
      if (!ValueParser.getBooleanAttributeOr(config, "UseWatchdogThread", config.getName2() != RunMode.EMBEDDED //
                                                                       && config.getName2() != RunMode.CLIENT //
                                                                       && config.getName2() != RunMode.TEST)) {
         result = null;
      }
      else {
         // CREATE_LOCATION makes concurrent attach calls create and start just one instance.
         synchronized (CREATE_LOCATION) {
            if (instance == null) {
               instance = new WatchdogThread();
               instance.start();
            }
         }
         final WatchdogThread thread = instance;
         synchronized (thread.lock2) {
            thread.walkList.add(component);
         }
         final ComponentDispatch start = new ComponentDispatch(thread, component);

         component.addDeferred(start);
         result = instance;
      }
      return result;
   }

   final boolean wake(final SyncComponent component)
   {
      boolean s = false;

      // suspect is tested before lock2 is taken; true is returned when this call set the component
      // as suspect.
      if (suspect == null) {
         s = true;
         synchronized (lock2) {
            suspect = component;
            if (sleeping) {
               Log2.log("Watchdog thread awakened by " + component, 100, "watchdog");
               lock2.notify();
            }
         }
      }

      return s;
   }

   WatchdogThread()
   {
      super("watchdog", (byte)0);
   }

   static ObjectSet getWalkList(final WatchdogThread thread)
   {
      return thread.walkList;
   }

   static Monitor getLock(final WatchdogThread thread)
   {
      return thread.lock2;
   }
}
