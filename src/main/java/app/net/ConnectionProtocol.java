package app.net;

/**
 * Combines the listener and shutdown status roles.
 */
public abstract interface ConnectionProtocol extends Listener2, ShutdownStatus
{
   /**
    * Stops it, as a stop call does.
    */
   default void close()
   {
      onEvent(StopReason.STOP_CALLED);
   }
}
