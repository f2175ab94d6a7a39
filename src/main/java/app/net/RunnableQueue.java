/*
 * One-shot queue of runnables: until run is called, runnables are collected in insertion order,
 * and run then executes them all once. After that the set is gone, so addLater and addOrRun run
 * each new runnable at once and return false, and remove finds nothing.
 */
package app.net;

import app.collect.Cursor;
import app.collect.InsertionOrderSet;

public final class RunnableQueue implements Runnable {

   @Override
   public final void run() {
      // The field is cleared before any runnable runs, so one added during the drain runs
      // immediately instead of joining the batch.
      if(this.pending != null) {
         if(this.pending.isEmpty()) {
            this.pending = null;
         } else if(this.pending.size == 1) {
            Runnable single = (Runnable)this.pending.first();
            this.pending = null;
            single.run();
         } else {
            // The cursor is taken before the field is cleared, so it still walks the old set.
            Cursor cursor = this.pending.iterator();
            this.pending = null;

            while(cursor.hasNext()) {
               ((Runnable)cursor.next()).run();
            }
         }
      }

   }

   // Becomes null once the queue has run; later additions run immediately.
   private InsertionOrderSet pending = new InsertionOrderSet(4);

   public final boolean addLater(Runnable runnable) {
      boolean added = false;
      // Null is reported through Assert.fail before anything else.
      if(runnable == null) {
         Assert.fail("Cannot add an null pointer as runnable");
      }

      if(this.pending == null) {
         runnable.run();
      } else {
         // The result of the set's add is returned.
         added = this.pending.add(runnable);
      }

      return added;
   }

   /**
    * True only after run, not when the queue merely holds nothing.
    */
   public final boolean isEmpty() {
      return this.pending == null;
   }

   /**
    * Returns false once the queue has run.
    */
   public final boolean remove(Runnable runnable) {
      boolean removed = false;
      if(runnable == null) {
         Assert.check(false, "Asked to unregister a null pointer?");
      }

      return this.pending != null?this.pending.removeKey(runnable):removed;
   }

   public final boolean addOrRun(Runnable runnable) {
      if(runnable == null) {
         Assert.fail("Cannot add an null as runnable");
      }

      boolean added;
      if(this.pending == null) {
         runnable.run();
         added = false;
      } else {
         added = this.pending.add(runnable);
      }

      return added;
   }
}
