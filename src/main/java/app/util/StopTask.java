/*
 * Defers handing a fixed StopReason to a Listener2: run() passes the reason captured at
 * construction to onEvent, so the call can be queued as a Runnable.
 */
package app.util;

import app.net.Listener2;
import app.net.StopReason;

/**
 * A Runnable that calls Listener2.onEvent with a stop reason.
 */
public final class StopTask implements Runnable {
   
   private final Listener2 target;
   private final StopReason reason;
   
   @Override
   public final String toString() {
      return "arStop for " + target + " with reason " + reason;
   }
   
   /**
    * Constructor.
    */
   StopTask(final Listener2 target, final StopReason reason) {
      this.target = target;
      this.reason = reason;
   }
   
   @Override
   public final void run() {
      target.onEvent(reason);
   }

}
