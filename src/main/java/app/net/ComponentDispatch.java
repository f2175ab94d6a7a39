package app.net;

public final class ComponentDispatch implements Task {

   @Override
   public final void run() {
      // Dispatches under the core's lock, so dispatches to the target never overlap.
      synchronized(ComponentCore.lockOf(this.core)) {
         ComponentCore.targetOf(this.core).dispatch(this.component);
      }
   }

   private final SyncComponent component;
   final ComponentCore core;

   ComponentDispatch(ComponentCore core, SyncComponent component) {

      this.core = core;
      this.component = component;
   }
}
