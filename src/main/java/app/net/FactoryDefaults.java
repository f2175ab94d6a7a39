package app.net;

/**
 * Default settings of the socket factories; it holds none yet.
 */
public final class FactoryDefaults
{
   /**
    * One shared instance, as there is no state to vary.
    */
   public static final FactoryDefaults DEFAULT = new FactoryDefaults();
}
