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
}
