/*
 * Turns a socket error notification into an ErrorTask scheduled on the connection's component;
 * reported lets only the first task act.
 */
package app.stream;

import app.stream.api.ValueListener;

public final class SocketListener implements ValueListener
   {
   
   final OctoConnection owner;
   boolean reported;

   public final void notifyValue(final String message, final int code) {

      owner.component.scheduleMT(new ErrorTask(this, message, code));

   }

   SocketListener( final OctoConnection x ) {
      super();
      this.owner=x;
      this.reported=false;
   }

}
