package app.net;

import app.net.base.collect.FlagSet;

/**
 * How an address is rebuilt for a use: whether inner addresses are rebuilt too, and with which
 * flags.
 */
public final class Scope
{
   /** Leaves addresses as they are. */
   public static final Scope DEFAULT = new Scope(false);
   public final boolean recursive;

   private Scope(boolean recursive)
   {
      this.recursive = recursive;
   }

   public final FlagSet flagsFor(Route2 address)
   {
      // Keeps the address's own flags; no scope changes them.
      return address.flags;
   }
}
