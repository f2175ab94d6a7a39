package app.net;

public final class ComponentDispatch implements Task {

   @Override
   public final void run() {
      // Takes the component off the watchdog's round, under the watchdog's lock.
      synchronized(WatchdogThread.getLock(this.core)) {
         WatchdogThread.getWalkList(this.core).remove(this.component);
      }
   }

   private final SyncComponent component;
   final WatchdogThread core;

   ComponentDispatch(WatchdogThread core, SyncComponent component) {

      this.core = core;
      this.component = component;
   }
}
