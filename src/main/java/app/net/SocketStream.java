package app.net;

import app.net.base.collect.FlagSet;
import app.net.util.ByteQueue;

/**
 * A stream route that can connect, listen, and be rebuilt for a scope.
 */
public abstract class SocketStream extends Route2 {

   public abstract ConnectingStream connect(SocketContext context, Route route, ByteQueue buffer);

   public abstract Receiver listen(SocketContext context);

   public abstract SocketStream withScope(Scope scope);

   protected SocketStream(FlagSet flags) {
      super(flags);
   }
}
