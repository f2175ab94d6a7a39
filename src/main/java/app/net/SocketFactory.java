package app.net;

import java.io.IOException;

/**
 * Factory for {@link Connection}s and {@link Acceptable}s, plus {@link SelectorHandle}s.
 */

public abstract class SocketFactory
{
   /**
    * Shared default settings.
    */
   public static final SocketDefaults DEFAULTS = new SocketDefaults();

   public abstract Acceptable openServerChannel()
        throws IOException;

   public abstract Connection openClientChannel()
        throws IOException;

   public abstract SelectorHandle openSelector()
        throws IOException;

   /**
    * Opens a client channel bound to the given address; the channel is disposed if that fails.
    */

   public final Connection openConnection(final boolean reuseAddress, final EndPoint address)
        throws IOException
   {
      // If setup fails, the channel is disposed and the IOException is rethrown, so no channel
      // leaks to the caller.
      final Connection connection = this.openClientChannel();
      try {
         connection.setFlag(reuseAddress);
         connection.write(address);
      }
      catch (final IOException e) {
         connection.dispose();
         throw e;
      }
      return connection;
   }

   /**
    * Opens a server channel bound to the given address; the channel is disposed if that fails.
    */

   public final Acceptable openChannel(final EndPoint address, final boolean reuseAddress)
        throws IOException
   {
      final Acceptable connection = this.openServerChannel();
      try {
         connection.setFlag(reuseAddress);
         connection.write(address);
      }
      catch (final IOException e) {
         connection.dispose();
         throw e;
      }
      return connection;
   }
}
