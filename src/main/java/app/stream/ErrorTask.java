/*
 * Reports a socket error to the OctoConnection at most once per SocketListener, clearing the
 * launching state before connectTo receives the message and code.
 */
package app.stream;

public final class ErrorTask implements Runnable
   {
   
   private final String message;
   final SocketListener owner;
   private final int code;

   public final void run() {

      // reported is checked and set at run time, so other tasks scheduled before the first one ran
      // do nothing.
      if(!owner.reported){

         owner.reported=true;
         OctoConnection.clearLaunching(owner.owner);
         OctoConnection.connectTo(owner.owner,this.message, this.code);
         
      }

   }

   ErrorTask( final SocketListener x, final String message, final int code ) {
      super();
      this.owner=x;
      this.message=message;
      this.code=code;
   }

}
