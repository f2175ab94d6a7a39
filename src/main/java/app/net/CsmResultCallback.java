package app.net;

/**
 * Log record of a result: a name, its status and a detail text.
 */
public final class CsmResultCallback implements ValueSource
{
   public String name;
   public String status;
   public String detail;

   @Override
   public final short readShort()
   {
      // The record's data is in the public fields; reads give zero.
      return 0;
   }

   @Override
   public final int readInt()
   {
      return 0;
   }
}
