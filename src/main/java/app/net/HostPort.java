/*
 * Splits the text at its last colon, so colons inside the host stay there and only the tail
 * becomes the port.
 */
package app.net;

import app.util.DecodeException;
import app.util.ValueParser;

/**
 * A "host:port" text split into its host and port.
 */
public final class HostPort
{
   public final String host;
   public final int port;

   public HostPort(String text) throws DecodeException
   {
      int colon = text.lastIndexOf(':');
      if (colon < 0)
      {
         throw new DecodeException("No port in " + text);
      }
      // The host may be empty, as for ":80".
      this.host = text.substring(0, colon);
      this.port = ValueParser.parseInt(text.substring(colon + 1));
   }
}
