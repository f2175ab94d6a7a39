package app.net;

/**
 * Names of the configuration's root element that tell how the engine runs.
 */
public final class RunMode
{
   /**
    * Interned so callers can compare names by reference.
    */
   public static final String EMBEDDED = "embedded".intern();
   public static final String CLIENT = "client".intern();
   public static final String TEST = "test".intern();
}
