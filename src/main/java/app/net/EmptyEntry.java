package app.net;

/**
 * Log record with no content; it formats to no text.
 */
public final class EmptyEntry implements ValueSource
{
   @Override
   public final short readShort()
   {
      // Reads give zero, as the record holds nothing.
      return 0;
   }

   @Override
   public final int readInt()
   {
      return 0;
   }
}
