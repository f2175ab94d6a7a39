/*
 * Reads the source's payload when run, not when built, and hands it to the listener wrapped in a
 * StopReason. A null payload is replaced by StopReason.STOP_CALLED.
 */
package app.util;

import app.net.ConnectionProtocol;
import app.net.Listener2;
import app.net.StopReason;

public final class ValueDelivery implements Runnable {

   private final ConnectionProtocol source;
   private final Listener2 callback;

   ValueDelivery(final ConnectionProtocol source, final Listener2 handler) {
      this.source = source;
      this.callback = handler;
   }

   @Override
   public final void run() {
      final Object value = source.getPayload();
      if (value != null)
         callback.onEvent(StopReason.of(source, value));
      else
         callback.onEvent(StopReason.of(source, StopReason.STOP_CALLED));
   }
}
