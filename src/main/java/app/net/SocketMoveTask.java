/*
 * Moves a wrapped TCP channel to the selector cached for the target component, in two passes. The
 * first pass clears firstAttempt, queues this task on the destination selector and schedules the
 * move runnable on the component. The second pass schedules it again, wraps the underlying channel
 * under the destination selector and hands the new wrapper with the buffer to the consumer. On any
 * failure the consumer receives the old wrapper.
 */
package app.net;

import app.util.OctoBuffer;
import app.util.RunnableFactory;

import java.io.IOException;
import java.util.Objects;

public final class SocketMoveTask implements Runnable {
   final WrappedTcpChannel owner;
   private final SyncComponent component;
   private final Consumer consumer;
   private final OctoBuffer buffer;
   boolean firstAttempt;
   final Runnable moveRunnable;

   SocketMoveTask(WrappedTcpChannel owner, SyncComponent component, Consumer consumer, OctoBuffer buffer) {
      this.owner = owner;
      this.component = component;
      this.consumer = consumer;
      this.buffer = buffer;
      this.firstAttempt = true;
      this.moveRunnable = RunnableFactory.wrap(owner.channel);
   }

   @Override
   public final void run() {
      // Looked up again on each pass, so the second pass checks the destination anew.
      TcpSelector destination = (TcpSelector) this.component.getCached(this.owner.owner.config);
      if (destination == null) {
         Log2.log("Move failed: Dest factory is null. Src is " + this.owner.owner.bufferPool, 10, "TcpSel");
         this.fallBackToDefault();
      } else if (destination.bufferPool != this.owner.owner.bufferPool) {
         Log2.log("Cannot move from " + this.owner.owner.bufferPool + " to " + destination.bufferPool, 5, "TcpSel");
         this.fallBackToDefault();
      } else if (!this.firstAttempt) {
         this.component.scheduleMT(this.moveRunnable);

         WrappedTcpChannel moved;
         try {
            moved = new WrappedTcpChannel(Objects.requireNonNull(destination), this.owner.channel2, true);
         } catch (IOException e) {
            Log2.log(e, "Move failed: could not create new socket wrapper", 12, "TcpSel");
            this.fallBackToDefault();
            return;
         }

         this.consumer.accept(this.buffer, moved);
      } else {
         // First pass: queue this task on the destination selector, which may run it at once, so
         // the flag is cleared before.
         this.firstAttempt = false;
         TcpSelector.deferTask(destination, this);
         SyncComponent source = this.component;
         Runnable task = this.moveRunnable;
         // The thread check on the component comes before the move runnable is scheduled there.
         source.verifyThread();
         source.scheduleMT(task);
      }

   }

   /**
    * Closes the channel and hands the consumer the old wrapper, which has finished.
    */
   private void fallBackToDefault() {
      this.owner.channel.dispose();
      this.consumer.accept(this.buffer, this.owner);
   }
}
