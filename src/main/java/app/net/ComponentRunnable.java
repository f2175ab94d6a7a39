package app.net;

public abstract class ComponentRunnable extends Executable implements ComponentApi {

   @Override
   public final SyncComponent getSource() {
      return this.component;
   }

   /**
    * Wraps this object with a key and value into a task.
    */
   protected final Runnable makeRunnable(int key, Object value) {
      return new ComponentTask(this, key, value);
   }

   public Runnable toRunnable(RunnableSpec spec) {
      return this.makeRunnable(spec.getKey(), spec.getValue());
   }

   public ComponentRunnable(SyncComponent component) {
      this.component = component;
   }

   public final SyncComponent component;
}
