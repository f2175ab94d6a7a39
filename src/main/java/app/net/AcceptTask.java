/*
 * Runs when the listening socket is ready to accept. It sets flag 1 on that socket, checks and
 * clears its accept handler, and drops accept interest. It then starts an AcceptOperation for the
 * endpoint, using a description built once from the bound address.
 */
package app.net;

public final  class AcceptTask implements Runnable {
   final ListenerServer server;
   private final RelayEndpoint endpoint;
   final String description;

   @Override
   public final void run() {
      this.server.serverSocket.addFlags(1);
      InterestHandler2 socket = this.server.serverSocket;
      InterestHandler2.checkNotReplaced(socket.acceptHandler, this, "accepting");
      socket.acceptHandler = null;
      // Stop accept interest while this connection is handed over.
      socket.updateInterest(socket.interestOps & -2);
      (new AcceptOperation(this.endpoint, this.server.serverSocket, this, this.description)).execute();
   }

   AcceptTask(ListenerServer server, RelayEndpoint endpoint) {
      this.server = server;
      this.endpoint = endpoint;
      this.description = "Accept " + server.serverSocket.getBinding();
   }
}
