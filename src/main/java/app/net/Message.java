package app.net;

/**
 * A status message that may carry a payload.
 */
public interface Message extends ShutdownStatus
{
   boolean hasPayload();

   /**
    * Separate from hasPayload; being none and carrying a payload are checked apart.
    */
   boolean isNone();
}
