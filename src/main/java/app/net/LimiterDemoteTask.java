package app.net;

/**
 * Reports on its connection's component that a delayed start now counts as active.
 */
public final class LimiterDemoteTask implements Runnable
{
   final DelayedStart start;

   LimiterDemoteTask(DelayedStart start)
   {
      this.start = start;
   }

   @Override
   public final void run()
   {
      // Only logs; the delayed start and its connection are left unchanged.
      Log2.log("TcpConnectorLimiter counts " + start.connection + " as active", 15, "TCPConLimt");
   }
}
