/*
 * Value source whose int and short reads always return zero.
 */
package app.net;

public final class NullEntry implements ValueSource
{
   @Override
   public final int readInt()
   {
      return 0;
   }

   @Override
   public final short readShort()
   {
      return 0;
   }
}
