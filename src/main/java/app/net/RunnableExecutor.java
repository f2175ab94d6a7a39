package app.net;

/**
 * Runs or queues tasks.
 */
public interface RunnableExecutor
{
   /**
    * May run the task at once or later; callers must not assume which.
    */
   void execute(Runnable task);
}
