package app.net;

/**
 * Something that lives until it shuts down and runs the tasks bound to it then.
 */
public interface LifecycleEndpoint
{
   boolean isAlive();

   /**
    * Binds a task to run when this shuts down; it runs at once if that has happened.
    */
   boolean addLater(Runnable task);

   boolean remove(Runnable task);

   /**
    * Drops addLater's result; call addLater to learn whether the task was accepted.
    */
   default void bindNotify(Runnable task)
   {
      addLater(task);
   }

   default void unbindNotify(Runnable task)
   {
      remove(task);
   }
}
