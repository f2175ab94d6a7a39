/*
 * Calls the handler's write callback again and again until the handler is closed or has no
 * callback. writeDone is reset before each call, so a callback must set it or install a
 * replacement to stay registered.
 */
package app.net;

public final class WriteDrainTask implements Runnable {
   final InterestHandler handler;

   @Override
   public final void run() {
	   InterestHandler h;
	   Callback2 callback;
	   boolean again;
	   do {
		   h = this.handler;
		   if (h.isClosed()) {
			   again = false;
		   } else if (h.writeHandler != null) {
			   callback = h.writeHandler;
			   h.writeDone = false;
			   callback.call();
			   // A handler that neither wrote nor replaced itself is dropped.
			   if (!h.writeDone && callback == h.writeHandler) {
				   Log2.log("Write handler " + callback + " did not justify invocation for " + h + " and will be unset", 5, "OSK1");
				   h.writeHandler = null;
			   }
	  
			   again = true;
		   } else {
			   again = false;
		   }
	   } while(again);
   }

   WriteDrainTask(InterestHandler handler) {
      this.handler = handler;
   }
}
