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

   default boolean isRunning()
   {
      return StatusCodes.isRunningCode(getCode());
   }

   /**
    * Whether it has shut down; the same as isShutdown and isStopped.
    */
   default boolean isFinished()
   {
      return StatusCodes.isShutdownCode(getCode());
   }

   default boolean isShutdown()
   {
      return isFinished();
   }

   default boolean isStopped()
   {
      return isFinished();
   }

   /**
    * Whether it shut down with the success code 40001.
    */
   default boolean succeeded()
   {
      return isClosed();
   }

   /**
    * Ready for use: not in the starting status 10005.
    */
   default boolean isReady()
   {
      return getCode() != 10005;
   }

   default String statusText()
   {
      return StatusCodes.describe(getCode()) + " (" + getReason() + ")";
   }

   /**
    * Numeric status code.
    */
   int getCode();
}
