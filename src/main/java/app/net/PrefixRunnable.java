/*
 * Runs when its ChannelWriter notifies it. A failed writer or a wrong prefix closes the handler
 * and shuts the connector down; a matching prefix makes the handler the connector's stream.
 */
package app.net;

import app.util.EndOfBufferException;

/**
 * Checks the prefix read by a {@link ChannelWriter} against the prefix of a {@link PrefixConnector}.
 */

public final class PrefixRunnable implements Runnable
{
   final PrefixConnector connector;
   private final ChannelWriter writer;
   private final Handler2 handler;

   PrefixRunnable(final PrefixConnector connector, final ChannelWriter bufferArg, final Handler2 stream)
   {
      this.connector = connector;
      writer = bufferArg;
      handler = stream;
   }

   @Override
   public final void run()
   {
      if (!writer.isSuccess()) {
         handler.close();
         PrefixConnector.fail(connector, writer, "readprefix");
      }
      else {
         try {
            // For example, with expected prefix 5 and received prefix 7, it logs at level 15,
            // closes the handler and shuts down with code 40104.
            final short gotPrefix = writer.buffer.readShort2();
            if (gotPrefix != PrefixConnector.getPrefix(connector)) {
               Log2.log(
                    "Aborting " + handler + ": sent prefix " + PrefixConnector.getPrefix(connector) + ", but received " +//
                    gotPrefix, 15, "socksys");
               handler.close();
               PrefixConnector.checkPrefix(connector, 40104);
            }
            else {
               connector.setStream(handler);
            }
         }
         catch (final EndOfBufferException e) {
            // A successful writer is expected to hold the two prefix bytes; if the read still runs
            // out of bytes, the handler is closed and code 40025 is used.
            Log2.log(e, "This can't happen", 5, "socksys");
            handler.close();
            PrefixConnector.checkPrefix(connector, 40025);
         }
      }
   }
}
