/*
 * Runs once a handler's leading bytes have been read. It takes a 16-bit subport number from the
 * buffer and looks up the matching listener in the dispatcher's prefix map while holding its lock.
 * It then moves the handler to that listener's component. A failed read, an unknown subport or a
 * mismatch with the expected port ends the handler instead.
 */
package app.net;

import app.util.OctoBuffer;

public final class SubportDispatcher  implements Runnable {
   final PrefixDispatcher outer;
   private final ChannelWriter writer;
   private final Handler2 handler;
   private final int port;

   @Override
   public final void run() {
	   if (!this.writer.succeeded()) {
		   if (PrefixDispatcher.getSocketSystem(this.outer).config.logEnabled) {
			   Log2.log(this.handler.describe() + " --> " + PrefixDispatcher.getAddress(this.outer) + ": couldn't read port number: " + this.writer.getReason(), 15, "socksys");
		   }
	  
		   this.handler.onDone();
	   } else {
		   OctoBuffer buffer = this.writer.buffer;
		   // The read position wraps around the array. For example, head 70 in a 64-byte array
		   // reads from index 6.
		   int i = 0 + buffer.head;
		   if (i >= buffer.bytes.length) {
			   i -= buffer.bytes.length;
		   }
	  
		   short s = (short)buffer.peekShort(i, i + 2 - buffer.bytes.length);
		   Object object;
		   synchronized(PrefixDispatcher.getLock(this.outer)) {
			   object = PrefixDispatcher.getPrefixMap(this.outer).apply(new Integer(s));
			   if (object == null) {
				   // Fall back to a listener bound on the high byte only.
				   object = PrefixDispatcher.getPrefixMap(this.outer).apply(new Integer((s>>8&0xff) + 100000));
			   }
		   }
	  
		   if (object instanceof AbstractConnectionHandler) {
			   AbstractConnectionHandler target = (AbstractConnectionHandler) object;
			   // A non-negative port is the expected number. The received value, read unsigned so
			   // -1 becomes 65535, must equal it, and on a match null is passed in place of the
			   // buffer.
			   if (this.port >= 0) {
				   if ((65535 & (int)s) != this.port) {
					   Log2.log("Aborting " + this.handler.describe() + " --> " + PrefixDispatcher.getAddress(this.outer) + ": We autogreeted " + this.port + " but they sent " + (int)s, 15, "socksys");
					   this.handler.onDone();
					   return;
				   }
		  
				   buffer = null;
			   }
		  
			   this.handler.moveTo(target.component, buffer, target);
		   } else {
			   if (PrefixDispatcher.getSocketSystem(this.outer).config.logEnabled) {
				   Log2.log(object, "Rejecting " + this.handler.describe() + " --> " + PrefixDispatcher.getAddress(this.outer) + ": no listener bound on subport " + (int)s, 15, "socksys");
			   }
		  
			   this.handler.onDone();
		   }
	   }
   }

   SubportDispatcher(PrefixDispatcher outer, ChannelWriter writer, Handler2 handler, int port) {
      this.outer = outer;
      this.writer = writer;
      this.handler = handler;
      this.port = port;
   }
}
