package app.net;

public interface ShutdownStatus
{
   String getReason();

   Object getPayload();

   /**
    * Whether the shutdown succeeded.
    */
   boolean isSuccess();

   boolean isClosed();

   boolean isAlive();

   /**
    * Numeric status code.
    */
   int getCode();
}
