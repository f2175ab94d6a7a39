/*
 * Hands out OctoThreads under lock. takeThread reuses the first thread in idleThreads, or it
 * creates and starts a new one and records it in busyThreads when none is idle or the pool has
 * stopped running. releaseThread drops a thread from both lists, and dumpStacks reports the busy
 * ones. threadsCreated counts new threads and threadsTaken counts every hand-out.
 */
package app.net;

import app.collect.Cursor;
import app.collect.LinkedChain;
import app.collect.ListNode;
import app.util.CharArray;
import java.util.NoSuchElementException;

public final class ThreadPool
{
   final int maxSize;

   final LinkedChain idleThreads = new LinkedChain();

   private final LinkedChain busyThreads = new LinkedChain();

   boolean running = true;
   final Monitor lock = Monitor.monitorFor("ThreadPool");
   private int threadsCreated = 0;
   private int threadsTaken = 0;

   final OctoThread takeThread()
   {
      synchronized (lock) {
         final OctoThread de;
         // When running is false, a new thread is created even if idle ones remain.
         if (!running || idleThreads.size == 0) {
            de = new OctoThread(this);
            busyThreads.add(de);
            de.start();
            threadsCreated++;
            threadsTaken++;
         }
         else {
            threadsTaken++;
            final LinkedChain idle = idleThreads;
            if (idle.size == 0) {
               throw new NoSuchElementException();
            }
            // Takes the head of the idle chain, so threads are reused first in line.
            final ListNode node = idle.getNode(0);
            final Object value = node.value;
            idle.unlink(node);
            de = (OctoThread)value;
         }
         return de;
      }
   }

   ThreadPool(final int maxSize)
   {
      this.maxSize = maxSize;
   }

   final String dumpStacks()
   {
      synchronized (lock) {
         final CharArray s0 = new CharArray();
         final Cursor list = busyThreads.entries();
         while (list.hasNext()) {
            final OctoThread thread = (OctoThread)list.next();
            final OctoThread2 entry = thread.currentTask();
            // A busy thread with no current task prints as sleeping with its hex id, for example
            // id 255 as (0xff).
            if (entry == null) {
               s0.appendString("Sleeping Thread (0x").appendString(Long.toHexString(thread.getId())).appendString
                          (")\n\n");
               continue;
            }
            s0.appendString("Thread: ").appendString(entry.getName()).appendString(" (0x").appendString
                       (Long.toHexString(thread.getId())).appendString(")\n");
            s0.appendString("Stacktrace:\n").appendString(entry.describeState()).appendString("\n\n");
         }
         return s0.toString();
      }
   }

   final void releaseThread(final OctoThread de)
   {
      synchronized (lock) {
         // Removing from both lists works whichever list holds the thread.
         idleThreads.removeElement(de);
         busyThreads.removeElement(de);
      }
   }
}
