package app.net;

/**
 * Task bound to an endpoint that removes the endpoint from its queue's task set when run.
 */

public final class ShutdownTask2 implements Runnable
{
   /**
    * The constructor registers this task in the queue's task set under this endpoint and binds it
    * to the endpoint's notifications.
    */
   final LifecycleEndpoint endpoint;
   final TaskQueueBase queue;
   Callback2 callback2;
   Callback callback;

   /**
    * If the endpoint is still alive, removes the callbacks and this task from it.
    */

   final void runIfAlive()
   {
      // Does nothing once the endpoint is no longer alive.
      if (endpoint.isAlive()) {
         if (callback != null) {
            ((Writable)endpoint).clearReadHandler(callback);
         }
         if (callback2 != null) {
            ((Handler2)endpoint).clearWriteHandler(callback2);
         }
         endpoint.unbindNotify(this);
      }
   }

   @Override
   public final void run()
   {
      // The task set may have become null since construction, so it is checked first.
      if (TaskQueueBase.getTaskSet(queue) != null) {
         TaskQueueBase.getTaskSet(queue).remove2(endpoint);
      }
   }

   ShutdownTask2(final TaskQueueBase queue, final LifecycleEndpoint endpoint)
   {
      this.queue = queue;
      this.endpoint = endpoint;
      TaskQueueBase.getTaskSet(queue).put(endpoint, this);
      endpoint.bindNotify(this);
   }
}
