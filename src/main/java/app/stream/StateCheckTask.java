/*
 * Flushes a PlaySession's pending state changes into at most two notifications: one stream info
 * message for the stream and rate states, and one source update for the source and mcast states.
 */
package app.stream;

public final class StateCheckTask implements Runnable
   {
   
   final PlaySession owner;

   public final void run() {

      boolean sendInfoMessage = false;
      sendInfoMessage |= PlaySession.getStreamState(owner).takePending();

      // a pending state of -1 means that nothing is pending
      final StateHolder rateState = PlaySession.getRateState(owner);
      boolean rateChanged = false;

      if(rateState.pendingState != -1) {

         rateState.pendingState = -1;
         rateChanged = true;

      }
      // A pending rate state is cleared as it is read, just as takePending clears the others.
      sendInfoMessage |= rateChanged;

      if(sendInfoMessage) {

         PlaySession.sendStreamInfoStatic(owner);
         

      }

      // Reset so that the source update depends only on the source and mcast states.
      sendInfoMessage = false;
      // |= evaluates every takePending call even when the flag is already true, so each pending
      // value is cleared on every run.
      sendInfoMessage |= PlaySession.getSourceState(owner).takePending();
      sendInfoMessage |= PlaySession.getMcastState(owner).takePending();

      if(sendInfoMessage){
         
         PlaySession.triggerSourceUpdate(owner);
         
      }
      
   }

   StateCheckTask( PlaySession x ) {
      super();
      this.owner=x;
   }

}
