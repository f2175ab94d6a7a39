/*
 * Holds a back-reference to its StreamPlayer2 as a SessionListener.
 */
package app.stream;

import app.stream.api.SessionListener;

public final class AtHolder implements SessionListener {

   final StreamPlayer2 owner;

   AtHolder( final StreamPlayer2 x ) {
      super();
      this.owner=x;
   }

}
