package app.net;

/**
 * Names of address schemes; segments are compared by reference, so they are interned.
 */
public final class Scheme
{
   /**
    * Compare scheme segments with == against this constant.
    */
   public static final String DEFAULT = "default".intern();
}
