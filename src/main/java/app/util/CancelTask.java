package app.util;

import app.net.ConnectionProtocol;
import app.net.ShutdownParent;
import app.net.StopReason;

/**
 * A Runnable that calls cancel on a handler with the current result of
 * a source.
 */

public final class CancelTask implements Runnable {

   private final ShutdownParent handler;
   private final ConnectionProtocol source;
   
   @Override
   public final String toString() {
      return "arNevermind on " + handler;
   }

   CancelTask(final ShutdownParent handler, final ConnectionProtocol source) {
      this.handler = handler;
      this.source = source;
   
   }


   
   @Override
   public final void run() {
    // The result is read when the task runs, not when it is created.
    handler.nevermind(StopReason.of(source,source.getPayload()));
   }
}
