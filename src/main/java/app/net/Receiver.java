package app.net;

/**
 * Receives data from a {@link SocketStream} and passes it to a {@link Consumer}.
 */

public interface Receiver extends RunnableExecutor, Handler3
{
   /**
    * Stream this receiver reads from.
    */
   SocketStream getSource();

   /**
    * Sets the consumer that receives the data.
    */
   void setListener(Consumer lia);

   /**
    * Whether it has ended without serving.
    */
   default boolean isAborted()
   {
      return isFinished();
   }
}
