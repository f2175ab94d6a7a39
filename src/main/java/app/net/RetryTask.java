/*
 * While the dispatcher is running and has a listener collection, calls
 * PrefixDispatcher.isDropRequested on it; otherwise does nothing.
 */
package app.net;

public final  class RetryTask  implements Runnable {
   final PrefixDispatcher owner;

   @Override
   public final void run() {
	   if (this.owner.isRunning() && PrefixDispatcher.listenersOf(this.owner) != null) {
		   PrefixDispatcher.isDropRequested(this.owner);
	   }
   }

   public RetryTask(PrefixDispatcher owner) {
      this.owner = owner;
   }
}
