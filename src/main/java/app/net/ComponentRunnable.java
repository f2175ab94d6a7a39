/*
 * Shutdown base tied to one SyncComponent, which it returns as its handler and uses to build
 * ArShutdown runnables from a key and value, given directly or read from a RunnableSpec.
 */
package app.net;

public abstract class ComponentRunnable extends ShutdownBase implements Handler3 {

   @Override
   public final SyncComponent provideHandler() {
      return this.component;
   }

   protected final Runnable makeRunnable(int key, Object value) {
      return new ArShutdown(this, key, value);
   }

   public Runnable asRunnable(RunnableSpec spec) {
      return this.makeRunnable(spec.getKey(), spec.getValue());
   }

   public ComponentRunnable(SyncComponent component) {
      this.component = component;
   }

   public final SyncComponent component;
}
