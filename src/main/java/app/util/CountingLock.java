/*
 * Keeps a count, starting at 1, under a monitor made for this object: release decrements it, and
 * acquire increments it and wakes all waiters when it reaches 1.
 */
package app.util;

import app.net.Monitor;

@SuppressWarnings("synthetic-access")
public final class CountingLock {

   private final Monitor lock = Monitor.monitorFor(this);
   private int count = 1;
   
   public final void release()
   {
      synchronized(lock)
      {
        count--;
      }
   }

   
   public final void acquire()
   {
      synchronized(lock)
      {
         count++;
         if (count == 1)
            lock.notifyAll();
      }
   }
}
