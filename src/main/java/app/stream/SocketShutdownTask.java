/*
 * Runs when the handshake session over a socket finishes. If the connection has a session, that
 * session is told the socket broke and is then closed. Unless the handshake reports itself closed,
 * the connection retries with the stored address and port.
 */
package app.stream;

import app.net.StopReason;
import app.seldelix.status.StatusFactory;

public final class SocketShutdownTask implements Runnable
   {
   
   final ConnectRunnable owner;
   /**
    * Holds the address that ConnectRunnable passes in, used as the retry target.
    */
   private final String reason;
   private final int retryPort;

   public final void run() {

      OctoConnection.advanceProgress(owner.owner);
      PrironoSystem.log("XmlExchangeSocket completed shutdown.", 
                          15,
                          "scon");
      if(OctoConnection.getSession(owner.owner)!=null){

         PrironoSystem.log("socket reason: "
                             +OctoConnection.getHandshake(owner.owner).getReason(), 
                             15,
                             "scon");
         OctoConnection.getSession(owner.owner).onEvent
                                                   (StopReason.of(StatusFactory.failConnection
                                                                     ("socket connection broke down.")));
         OctoConnection.getSession(owner.owner).close();

      }
      if(!OctoConnection.getHandshake(owner.owner).isClosed()){

         OctoConnection.retryConnect(owner.owner, reason, retryPort);

      }

      else{

         PrironoSystem.log("Socket shutdown ok.", 15,"scon");
         
      }
      
   }

   SocketShutdownTask( ConnectRunnable owner, String reason, int retryPort ) {
      super();
      this.owner=owner;
      this.reason=reason;
      this.retryPort=retryPort;
   }

}
