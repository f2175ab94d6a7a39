package app.net;

/**
 * Receiver of stop events.
 */

public interface Listener2
{
   /**
    * Called for each stop event.
    */
   void onEvent(StopReason event);

   /**
    * Called once no more events follow.
    */
   void onDone();

   /**
    * A stop event under the name the callers use.
    */
   default void stop(StopReason event)
   {
      onEvent(event);
   }
}
