package app.net;

/**
 * Clock that also tells whether it is stopped.
 */
public interface TimeSource extends Clock
{
   /** Wall clock, never stopped. */
   TimeSource DEFAULT = new SystemClock2();

   /**
    * Milliseconds; DEFAULT reads the wall clock.
    */
   long getMillis();

   boolean isStopped();
}
