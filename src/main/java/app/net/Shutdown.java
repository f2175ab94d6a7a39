package app.net;

import app.collect.ObjectSet;

/**
 * Component-bound shutdown node. Children attached to it are stopped when it shuts down, and its
 * completion waits until no preventor holds it back any more; then its finish tasks run.
 */
public class Shutdown extends ImmediateShutdown
{
   /** The owning component, under the name some callers use. */
   public final SyncComponent sync;
   private final ObjectSet preventors = new ObjectSet();
   private final RunnableQueue finishers = new RunnableQueue();

   public Shutdown(SyncComponent component)
   {
      super(component);
      this.sync = component;
   }

   /**
    * The object that holds the start-of-shutdown tasks while this is still running; null once it
    * has begun to shut down.
    */
   static ImmediateShutdown finishersOf(Shutdown shutdown)
   {
      return shutdown.isFailed() ? null : shutdown;
   }

   /**
    * Hook for subclasses to change the reason on the way to shutdown.
    */
   protected Object rewriteReason(int code, Object reason)
   {
      return reason;
   }

   @Override
   protected final Object transform(int code, Object reason)
   {
      Object value = rewriteReason(code, reason);
      // Held while the start tasks run, so completion cannot come before they have added theirs.
      addPreventor(this);
      // Queued behind the other start-of-shutdown tasks, so the hold is released only after they
      // have run.
      addLater(new PreventorRelease(this, this));
      return value;
   }

   /**
    * Holds back completion until removePreventor is called with the same object. Refused once
    * completion has happened.
    */
   public final boolean addPreventor(Object preventor)
   {
      // An empty finisher queue is what isDone reports as done, so no preventor is taken then.
      if (finishers.isEmpty())
      {
         return false;
      }
      // Each object may hold completion once. A single removePreventor releases it.
      if (!preventors.add(preventor))
      {
         Assert.check(false, "preventor exists: " + preventor);
      }
      return true;
   }

   public final void removePreventor(Object preventor)
   {
      if (!preventors.remove(preventor))
      {
         Assert.check(false, "not a preventor: " + preventor);
      }
      // Every removal rechecks, so the last removal after shutdown began runs the finish tasks.
      completeIfDone();
   }

   private void completeIfDone()
   {
      // Both conditions are needed. Before shutdown, no preventors alone never completes.
      if (isFailed() && preventors.isEmpty())
      {
         finishers.run();
      }
   }

   /**
    * Whether it has shut down and completed.
    */
   public final boolean isDone()
   {
      return finishers.isEmpty();
   }

   /**
    * Runs the task when this has completed its shutdown.
    */
   @Override
   public final boolean onFinish(Runnable task)
   {
      return finishers.addLater(task);
   }

   /**
    * Registers a task that runs when this begins to shut down.
    */
   public final boolean removeFinisher(Runnable task)
   {
      return addTask(task);
   }

   /**
    * Stops the child when this shuts down, and waits for it before completing.
    */
   public final boolean attachChild(Handler3 child)
   {
      ShutdownTask task = new ShutdownTask(this, child);
      child.post(task);
      return addTask(task);
   }

   /**
    * Runs the task after the other start-of-shutdown tasks.
    */
   public final boolean attachChildLast(Runnable task)
   {
      return addLater(task);
   }

   /**
    * Shuts down with the given code unless already down.
    */
   public final boolean hasFlag(int code)
   {
      return shutdownWithCode(code);
   }

   /*
    * The names that the callers in the client packages use for the calls above.
    */

   public final boolean attach(Handler3 child)
   {
      return attachChild(child);
   }

   public final boolean shutdown(RunnableSpec reason)
   {
      return shutdownWith(reason);
   }

   public final boolean closeWithCode(int code)
   {
      return shutdownWithCode(code);
   }

   public final boolean stopWithCode(int code)
   {
      return shutdownWithCode(code);
   }

   public final boolean setStatusCode(int code)
   {
      return shutdownWithCode(code);
   }

   /**
    * Shuts down when the other does.
    */
   public final void stopTogether(Handler3 other)
   {
      bindNotify(other);
   }

   public final boolean onStop(Runnable task)
   {
      return onFinish(task);
   }

   public final Runnable wrap(RunnableSpec spec)
   {
      return asRunnable(spec);
   }

   /**
    * Removes a preventor when run.
    */
   static final class PreventorRelease implements Runnable
   {
      private final Shutdown owner;
      private final Object preventor;

      PreventorRelease(Shutdown owner, Object preventor)
      {
         this.owner = owner;
         this.preventor = preventor;
      }

      @Override
      public final void run()
      {
         // removePreventor asserts on an unknown object, so each release must run only once.
         owner.removePreventor(preventor);
      }
   }
}
