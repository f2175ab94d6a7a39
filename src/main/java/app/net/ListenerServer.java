/*
 * Blocking operation that opens a listening socket through the selector's socket factory and then
 * either tears down or starts accepting. computeResult creates serverSocket, or returns a failure
 * reason with code 40102 when opening throws IOException. onComplete then reads serverSocket, so
 * it relies on computeResult having run first.
 */
package app.net;

import app.util.RunnableFactory;

import java.io.IOException;

public final class ListenerServer extends BlockingOperation {
   ListeningSocket serverSocket;
   final TcpSocketFactory group;
   private final RelayEndpoint listener;
   private final TcpSelector factory;
   private final TcpAddress settings;

   ListenerServer(TcpSocketFactory group, SyncComponent component, String name, RelayEndpoint listener, TcpSelector factory, TcpAddress settings) {
      super(component, name);
      this.group = group;
      this.listener = listener;
      this.factory = factory;
      this.settings = settings;
      this.bindNotify(listener);
   }

   @Override
   protected final void onComplete() {
	   // The failed branch shuts the socket down and disposes the listener.
	   if (!this.succeeded()) {
		   // serverSocket stays null when opening the channel failed, so it is stopped only if it
		   // was built.
		   if (this.serverSocket != null) {
			   this.serverSocket.stop(this.obtainStopStatus());
		   }
  
		   this.listener.shutdownWithCause(this, "listener");
	   } else {
		   EndPoint bound = this.serverSocket.getBinding();
		   // When the bound address differs from the one requested, the listener's target is
		   // replaced with the actual address.
		   if (!bound.sameAs(this.settings.address)) {
			   this.listener.target = new TcpAddress(bound);
		   }
  
		   // Accepting starts last, after the socket has been posted to the listener and the
		   // listener flushed.
		   AcceptTask acceptTask = new AcceptTask(this, this.listener);
		   this.listener.post(RunnableFactory.adapt(this.serverSocket));
		   this.listener.flushIfReady();
		   this.serverSocket.accept(acceptTask);
	   }
   }

   @Override
   protected final RunnableSpec computeResult() {
	   try {
		   TcpSelector selector = this.factory;
		   EndPoint address = this.settings.address;
		   boolean reuseAddr = this.settings.reuseAddr;
		   SocketFactory bufferPool = selector.bufferPool;
		   SocketSystemCore defaults = selector.defaults;
		   Acceptable acceptable = bufferPool.openChannel(address, reuseAddr);
		   this.serverSocket = new ListeningSocket(selector, acceptable);
	   } catch (IOException e) {
		   Log2.log(e, "Cannot listen on " + this.settings, 15, "osf2tcp");
		   return ShutdownReasons.newReason(40102, e.getMessage());
	   }
  
	   return Results.SUCCESS;
   }
}
