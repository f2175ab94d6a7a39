package app.net;

/**
 * ContextSource that always returns the same TimedNoopTask, created with the instance.
 */
public final  class DefaultContextSource  implements ContextSource {
   final AbstractClock context = new TimedNoopTask();

   DefaultContextSource() {
   }

   @Override
   public final AbstractClock context() {
      return this.context;
   }
}
