/*
 * Retries a connection to the same address and port after a wait. It advances progress and clears
 * the connecting state first, so that connectTo starts from a cleared state.
 */
package app.stream;

public final class ReconnectTask implements Runnable
   {
   
   final OctoConnection owner;
   private final String addr;
   private final int port;

   public final void run() {

      OctoConnection.advanceProgress(owner);
      PrironoSystem.log("Re-connecting to the same addrees and port after wait.", 
                          15, "scon");
      OctoConnection.clearConnecting(owner);
      OctoConnection.connectTo(owner, this.addr, this.port);

   }

   ReconnectTask( final OctoConnection x, final String addr, final int port ) {
      super();
      this.owner=x;
      this.addr=addr;
      this.port=port;
   }

}
