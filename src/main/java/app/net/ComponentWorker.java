/*
 * Worker bound to a SyncComponent that starts in status 10003, runs its onRun hook on the first
 * execute, and can queue a check five seconds out on the component's delayed schedule. Its
 * shutdown hook removes the pending check, and any runnables keyed in taskList, from the
 * component.
 */
package app.net;

import app.collect.Cursor;
import app.collect.ObjectSet;

public class ComponentWorker extends ImmediateShutdown implements Shutdownable, Stoppable {
   private ObjectSet taskList;

   public ComponentWorker(SyncComponent component) {
      super(component);
      this.status = 10003;
   }

   private Runnable pendingTask;

   /**
    * Does nothing once the worker has failed; the CHECK runnable is made once and reused, so the
    * same instance is what onShutdown later removes.
    */
   public final void scheduleCheck() {
      if(!this.isFailed()) {
         if(this.pendingTask == null) {
            this.pendingTask = this.asRunnable(Actions.CHECK);
         }

         // updateTime refreshes lastTaskStart, which scheduleDelayed adds the delay to; with a
         // fresh start time T the check is due at T + 5000 ms rather than 5000 ms after a stale
         // start.
         SyncComponent component = this.component;
         component.verifyThread();
         component.updateTime();
         this.component.scheduleDelayed(5000L, this.pendingTask);
      }

   }

   @Override
   public final void execute() {
      // Only status 10003 proceeds, and the status becomes 10000 before onRun, so a second
      // execute, or one made during onRun, does nothing.
      if(this.status == 10003) {
         this.exchangeStatus(10000);
         this.onRun();
      }

   }

   /**
    * Hook for subclasses; empty here.
    */
   protected void onRun() {
   }

   @Override
   protected void onShutdown() {
      if(this.taskList != null) {
         Cursor cursor = this.taskList.map.keyCursor();

         while(cursor.hasNext()) {
            this.component.removeRunnable((Runnable)cursor.next());
         }
      }

      if(this.pendingTask != null) {
         this.component.removeRunnable(this.pendingTask);
      }

   }
}
