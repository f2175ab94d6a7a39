/*
 * Copies the autoReconnect and useTls flags of the pull session's chosen StreamSettings into the
 * PlaySession's seek controller.
 */
package app.stream;

public final class ResolveTask implements Runnable
   {
   
   final PlaySession owner;

   public final void run() {

      StreamSettings dvrPlayer=PlaySession.getPullSessionOf(owner).transport.dvrPlayer;

      PlaySession.getSeekController(owner).setUpdateFlags(dvrPlayer.autoReconnect,dvrPlayer.useTls);

   }

   ResolveTask( PlaySession x ) {
      super();
      this.owner = x;
   }

}
