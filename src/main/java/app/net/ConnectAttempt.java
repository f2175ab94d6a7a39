package app.net;

/**
 * Binds a listener at an address on the next port of a sequence, trying again when a bind fails;
 * it succeeds once a listener is bound.
 */
public final class ConnectAttempt extends AsyncOperation
{
   private final SocketContext context;
   private final IpAddress address;
   private final SequenceGenerator ports;
   /** The listener of the current try. */
   public Receiver connection;

   public ConnectAttempt(SocketContext context, IpAddress address, SequenceGenerator ports)
   {
      super(context.component);
      this.context = context;
      this.address = address;
      this.ports = ports;
   }

   @Override
   protected final void execute2()
   {
      connect(this);
   }

   public final boolean hasFreePort()
   {
      // True only for a successful attempt whose listener is still open.
      return succeeded() && connection != null && !connection.isFinished();
   }

   /**
    * Runs the task when the attempt has ended.
    */
   public final void setCompletion(Runnable task)
   {
      onFinish(task);
   }

   final boolean isAborted()
   {
      // Any finished attempt counts as aborted here, whatever the outcome.
      return isFinished();
   }

   static Receiver getConnection(ConnectAttempt attempt)
   {
      return attempt.connection;
   }

   /**
    * The listener is bound: the attempt succeeds.
    */
   static void connectNow(ConnectAttempt attempt)
   {
      // Ending with this code is what counts as success.
      attempt.shutdownWithCode(40001);
   }

   /**
    * Tries the next port; the task runs when the listener is bound or has failed.
    */
   static void connect(ConnectAttempt attempt)
   {
      // With no port left, the attempt ends with another code and no listener is made.
      if (!attempt.ports.hasNext())
      {
         attempt.shutdownWithCode(40106);
         return;
      }
      // Each try replaces connection, so only the latest listener is kept.
      attempt.connection = new TcpAddress(new EndPoint(attempt.address, attempt.ports.next())).listen(attempt.context);
      // Runs when the listener is ready, or when it shuts down without getting ready.
      attempt.connection.execute(new IoTask(attempt));
   }
}
