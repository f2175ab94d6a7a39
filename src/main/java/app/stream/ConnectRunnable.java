/*
 * Continues a socket connection attempt after it completes, and each run first advances the
 * connection's progress. On a connected socket it starts a HandshakeSession over the socket's
 * stream and registers it with the OctoConnection. It then sets the session's finish task and
 * packet listener, starts it, and sends the first prirono-connect message. On an unconnected
 * socket it asks the connection to reconnect.
 */
package app.stream;

import app.net.ConnectingStream;
import app.net.Handler2;
import app.net.Handler3;
import app.util.OctoBuffer;
import util.xml.XmlElement;

public final class ConnectRunnable implements Runnable
   {
   
   private final String address;
   private final ConnectingStream socket;
   private final int port;
   final OctoConnection owner;

   public final void run() {

      OctoConnection.advanceProgress(owner);
      if(socket.isConnected()) {

         PrironoSystem.log("We are connected (SocketConnection).", 
                             15, "scon");
         final Handler2 theIo = socket.stream;
         // The handshake is stored on the OctoConnection, and each step below reads it back
         // through getHandshake.
         OctoConnection.setHandshake(owner, new HandshakeSession(this,
                                                                 owner.component, 
                                                                 new OctoBuffer(),
                                                                 theIo, 
                                                                 "josa2"));
         OctoConnection.dispatchMessage(owner, 
                                            (Handler3)OctoConnection.getHandshake(owner));
         // The finish task and listener are set before execute and before the first packet, so
         // they are in place before the handshake can finish or answer.
         OctoConnection.getHandshake(owner).onFinish(new SocketShutdownTask(this, 
                                                                                address, 
                                                                                port));
         // Replies reach OctoConnection.handleHandshakeReply through ExchangeHandler.
         OctoConnection.getHandshake(owner).listener=new ExchangeHandler(this);
         
         OctoConnection.getHandshake(owner).execute();

         XmlElement xeMsg = new XmlElement("prirono-connect");
         xeMsg.setAttribute("supportedversions", "v1");

         OctoConnection.getHandshake(owner).handlePacket(xeMsg);
         

      } else {

         OctoConnection.reconnectNow(owner);

      }
   
   }

   ConnectRunnable( OctoConnection owner, ConnectingStream socket, String address, int port ) {
      super();
      this.owner=owner;
      this.socket=socket;
      this.address=address;
      this.port=port;
   }

   /**
    * Static accessor that ExchangeHandler uses to reach the owning OctoConnection.
    */
   static OctoConnection getOwner( ConnectRunnable x )
   {
      return x.owner;
   }

}
