/*
 * Holds runnables submitted through execute in a queue while the status is the starting code
 * 10005, and runs that queue once exchangeStatus moves the status off 10005; flushIfReady makes
 * that move by setting 10000. execute must be called on the component's thread.
 */
package app.net;

/**
 * Component that queues runnables while its status is 10005 and runs them once it becomes ready.
 */

public class BufferedPipe extends ImmediateShutdown implements RunnableExecutor
{
   private final RunnableQueue queue = new RunnableQueue();

   @Override
   public final void execute(final Runnable runnable)
   {
      component.verifyThread();
      queue.addLater(runnable);
   }

   public BufferedPipe(final SyncComponent component)
   {
      super(component);
      bindNotify(queue);
      status = 10005;
   }

   public final void flushIfReady()
   {
      if (status == 10005) {
         exchangeStatus(10000);
      }
   }

   @Override
   protected final int exchangeStatus(final int aim)
   {
      final boolean wasReady = isReady();
      final int b = super.exchangeStatus(aim);
      // Only the change from not ready to ready runs the queue.
      if (!wasReady && isReady()) {
         queue.run();
      }
      return b;
   }

   @Override
   public final boolean isReady()
   {
      return status != 10005;
   }
}
