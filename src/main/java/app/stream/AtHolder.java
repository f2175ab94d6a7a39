package app.stream;

import app.Notifier;

/**
 * Notifier that holds a reference to its player.
 */
public final class AtHolder implements Notifier {

   final StreamPlayer2 owner;

   AtHolder( final StreamPlayer2 x ) {
      super();
      this.owner=x;
   }

}
