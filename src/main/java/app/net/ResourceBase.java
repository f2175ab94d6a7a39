/*
 * Base for resources, with an empty final finalize and a public owner field.
 */
package app.net;

public abstract class ResourceBase
{
   @Override
   protected final void finalize()
   {
   }

   private static boolean enabled = true;

   public static void disable()
   {
      enabled = false;
   }

   public ProtocolException2 owner;
}
