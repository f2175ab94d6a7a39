package app.net;

/**
 * Starts a connection that the limiter let through, on the connection's component.
 */
public final class LimiterStartTask implements Runnable
{
   final DelayedStart start;

   LimiterStartTask(DelayedStart start)
   {
      this.start = start;
   }

   @Override
   public final void run()
   {
      // Runs the start's onDone task directly, on the thread calling run.
      start.onDone.run();
   }
}
