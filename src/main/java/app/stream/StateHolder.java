/*
 * Holds a PlaySession's pending integer state, which StateCheckTask resets to -1 after reading.
 */
package app.stream;

public final class StateHolder
   {
   
   final PlaySession owner;
   int pendingState;

   public StateHolder( final PlaySession owner ) {
      super();
      this.owner=owner;
   }

}
