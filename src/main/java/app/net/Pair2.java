package app.net;

/**
 * A pair of an int and an object.
 */

public final class Pair2
{
   public final int first;

   /**
    * Mutable, unlike first.
    */
   public Object second;

   public Pair2(final int intValue, final Object object)
   {
      this.first = intValue;
      this.second = object;
   }
}
