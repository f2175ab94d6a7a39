package app.net;

public final class ArShutdown implements Runnable
{
   /**
    * On run, this task calls makeRunnable on the component with the stored index and argument.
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
      component.makeRunnable(index, arg);
   }
}
