/*
 * Forwards every packet from the handshake session to OctoConnection.handleHandshakeReply for the
 * connection that owns the ConnectRunnable.
 */
package app.stream;

import util.xml.XmlElement;
import app.seldelix.PacketListener;

public final class ExchangeHandler implements PacketListener
   {
   
   final ConnectRunnable owner;

   public final void handlePacket(final XmlElement xeMsg) {

      OctoConnection.handleHandshakeReply(ConnectRunnable.getOwner(owner), xeMsg);

   }

   ExchangeHandler( ConnectRunnable x ) {
      super();
      this.owner = x;
   }

}
