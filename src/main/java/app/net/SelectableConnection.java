/*
 * Adapts an NIO selectable channel, which the subclass supplies through channel(), to Stream.
 * dispose closes the channel, flush switches it to non-blocking and open registers it with a
 * selector. IOExceptions are logged at level 138 under nio instead of being thrown.
 */
package app.net;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.spi.AbstractSelectableChannel;

public abstract class SelectableConnection extends ResourceBase implements Stream
{
   @Override
   public void dispose()
   {
      try {
         final AbstractSelectableChannel nioChannel = channel();
         if (nioChannel != null) {
            nioChannel.close();
         }
      }
      catch (final IOException e) {
         Log2.log("When closing socket: " + e, null, 138, "nio");
      }
   }

   @Override
   public final void flush()
   {
      try {
         // A closed channel is ignored here and nothing is logged.
         channel().configureBlocking(false);
      }
      catch (final ClosedChannelException e) {
      }
      catch (final IOException e) {
         Log2.log("When configureing blocking: " + e, null, 138, "nio");
      }
   }

   /** Registers the channel with the selector; returns null if the channel is closed. */

   @Override
   public final AbstractWriter open(final SelectorHandle selectorHandle)
   {
      NioSelectionKey key = null;
      try {
         // Registers with interest set 0; selectorHandle must be a NioSelectorHandler, or the cast
         // throws ClassCastException.
         key = new NioSelectionKey(this, selectorHandle, channel().register(((NioSelectorHandler)selectorHandle)//
                                                                              .selector, 0));
      }
      catch (final ClosedChannelException e) {
      }
      return key;
   }

   abstract AbstractSelectableChannel channel();
}
