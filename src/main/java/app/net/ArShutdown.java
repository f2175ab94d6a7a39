package app.net;

public final class ArShutdown implements Runnable
{
   /**
    * On run, this task shuts the component down with the stored index as code and argument as reason.
    */
   final ComponentRunnable component;

   private final int index;

   private final Object arg;

   ArShutdown(final ComponentRunnable component, final int index2, final Object arg2)
   {
      this.component = component;
      index = index2;
      arg = arg2;
   }

   @Override
   public final String toString()
   {
      return "arShutdown(" + arg + ") on " + component;
   }

   @Override
   public final void run()
   {
      component.finish(index, arg);
   }
}
