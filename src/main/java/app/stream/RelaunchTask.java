/*
 * Restarts the whole connection after a wait, clearing the connecting state before
 * startConnectionFor rather than reusing an address.
 */
package app.stream;

public final class RelaunchTask implements Runnable
   {
   
   final OctoConnection owner;

   public final void run() {

      OctoConnection.advanceProgress(owner);
      PrironoSystem.log("Re-launching after wait.", 
                          15, "scon");
      OctoConnection.clearConnecting(owner);
      OctoConnection.startConnectionFor(owner);

   }

   RelaunchTask( OctoConnection x ) {
      super();
      this.owner=x;
   }

}
