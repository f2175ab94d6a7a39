/*
 * Waits for its source stack to notify it, then reads the peer's prefix through a ChannelWriter on
 * the source's stream and hands the check to PrefixRunnable. The package-level static helpers let
 * PrefixRunnable read the expected prefix and shut this connector down.
 */
package app.net;

/**
 * Stack that reads the prefix sent back by the peer and checks it against the socket's prefix.
 */

public final class PrefixConnector extends ConnectingStream implements Runnable
{
   private final int prefix;

   private final ConnectingStream source;

   PrefixConnector(final ConnectingStream previous, final PrefixedSocket protocolStack)
   {
      super(previous.context, protocolStack);
      source = previous;
      prefix = protocolStack.prefix;
      bindNotify((Handler3)source);
      source.bindNotify((Runnable)this);
   }

   @Override
   public final void run()
   {
      final Handler2 stream = source.stream;
      // Without a stream nothing can be read, so this stack shuts down and carries the source's
      // status.
      if (stream == null) {
         shutdownWithCause(source, "prefixbase");
      }
      else {
         final ChannelWriter reader = new ChannelWriter(stream);
         bindNotify(reader);
         reader.execute();
         reader.flushNow();
         reader.bindNotify(new PrefixRunnable(this, reader, stream));
      }
   }

   static int getPrefix(final PrefixConnector connector)
   {
      return connector.prefix;
   }

   static boolean checkPrefix(final PrefixConnector connector, final int code)
   {
      return connector.shutdownWithCode(code);
   }

   static boolean fail(final PrefixConnector connector, final ShutdownStatus status, final String reason)
   {
      return connector.shutdownWithCause(status, reason);
   }
}
