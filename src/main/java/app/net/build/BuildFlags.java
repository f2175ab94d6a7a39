package app.net.build;

/**
 * Build-time switches of the engine; there is nothing to load in this build.
 */
public final class BuildFlags
{
   /**
    * Calling it only forces the class to load; it does nothing else.
    */
   public static void ensureLoaded()
   {
   }
}
