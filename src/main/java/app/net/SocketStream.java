/*
 * Abstract route type whose subclasses connect through a route and buffer, listen in a
 * SocketContext and return rescoped copies.
 */
package app.net;

import app.net.base.collect.FlagSet;
import app.util.OctoBuffer;

public abstract class SocketStream extends Route2 {

   public abstract ConnectingStream connect(SocketContext context, Route route, OctoBuffer buffer);

   public abstract Receiver listen(SocketContext context);

   public abstract SocketStream withScope(Scope scope);

   protected SocketStream(FlagSet flags) {
      super(flags);
   }
}
