package app.net;

import app.util.BinaryReader;
import app.util.OctoBuffer;
import java.io.IOException;

/**
 * A nonblocking TCP connection.
 */

public interface Connection extends Stream
{
   /** Reads up to byteCount bytes into the buffer. */

   int read(final OctoBuffer buffer, int byteCount)
        throws IOException;

   /** Writes the available bytes of the reader. */

   int write(BinaryReader lis)
        throws IOException;

   /**
    * Local endpoint of this connection.
    */
   EndPoint localAddress();

   /**
    * Returns whether the connect completed at once; otherwise finishConnect must be called later.
    */
   boolean connect(EndPoint address)
        throws IOException;

   void finishConnect()
        throws IOException;

   boolean isConnected()
        throws IOException;
}
