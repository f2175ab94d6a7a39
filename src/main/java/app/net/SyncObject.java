package app.net;

/**
 * What a component's worker thread waits on: it tells the time, waits for work and is woken when
 * work arrives.
 */
public abstract class SyncObject extends Monitor
{
   /**
    * Current time in milliseconds.
    */
   public abstract long time();

   /**
    * Waits up to the given time, or until woken when 0; the caller holds this monitor.
    */
   public abstract boolean post(long millis);

   /**
    * Wakes the waiting worker; the caller holds this monitor.
    */
   public abstract boolean wake();
}
