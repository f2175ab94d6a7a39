/*
 * Runnable that calls PlaySession.releaseNextUrlStatic for its owner.
 */
package app.stream;

public final class RestartTask implements Runnable {

   final PlaySession owner;

   public final void run() {

      PlaySession.releaseNextUrlStatic(owner);

   }

   RestartTask( PlaySession x ) {
      super();
      this.owner = x;
   }

}
