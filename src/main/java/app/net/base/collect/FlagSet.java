/*
 * Set of option flags, searched one by one by identity.
 */
package app.net.base.collect;

/**
 * Immutable set of option flags.
 */
public final class FlagSet
{
   public static final FlagSet EMPTY = new FlagSet(new Object[0]);
   private final Object[] flags;

   public FlagSet(Object[] flags)
   {
      this.flags = flags;
   }

   public final boolean contains(Object flag)
   {
      for (int i = 0; i < flags.length; i++)
      {
         // Compares by identity, so a flag must be the same object, such as Options.MARKED, not an
         // equal copy.
         if (flags[i] == flag)
         {
            return true;
         }
      }
      return false;
   }
}
