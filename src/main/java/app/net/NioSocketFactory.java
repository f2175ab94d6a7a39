/*
 * Supplies the SocketFactory primitives from java.nio: a server channel, a client channel wrapped
 * as SocketConnection, and a NioSelectorHandler over a fresh Selector. Channels come back unbound;
 * SocketFactory's openConnection and openChannel then set the flag and write the address.
 */
package app.net;

import java.io.IOException;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

/**
 * {@link SocketFactory} based on java.nio channels.
 */

public final class NioSocketFactory extends SocketFactory
{
   @Override
   public final Acceptable openServerChannel()
        throws IOException
   {
      final ServerSocketChannel channel = ServerSocketChannel.open();
      return new ServerChannel(channel);
   }

   @Override
   public final String toString()
   {
      return "JavaNIO";
   }

   @Override
   public final SelectorHandle openSelector()
        throws IOException
   {
      return new NioSelectorHandler(this, Selector.open());
   }

   @Override
   public final Connection openClientChannel()
        throws IOException
   {
      final SocketChannel channel = SocketChannel.open();
      return new SocketConnection(channel, false);
   }
}
