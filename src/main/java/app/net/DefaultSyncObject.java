/*
 * SyncObject for a component that reads time from MonotonicClock, blocks in post through waitFor,
 * and calls notify on itself for wake.
 */
package app.net;

import app.ComponentHost;

public final class DefaultSyncObject extends SyncObject {
   private final ComponentHost environment;

   @Override
   public final long time() {
      return MonotonicClock.currentMonotonic();
   }

   @Override
   public final boolean post(long millis) {
      // Returns true after the wait whatever ended it.
      this.waitFor(millis);
      return true;
   }

   @Override
   public final boolean wake() {
      // Object.notify throws IllegalMonitorStateException unless the caller holds this object's
      // lock; SyncComponent calls wake inside synchronized(syncObject), and its idler starts as
      // that same object.
      this.notify();
      return false;
   }

   @Override
   public final String toString() {
      return "Default sync object";
   }

   public DefaultSyncObject(ComponentHost environment) {
      this.environment = environment;
   }
}
