package app.net;

/**
 * Option flags of addresses.
 */
public final class Options
{
   /** A prefixed socket whose peer echoes the prefix back before data flows. */
   public static final Object MARKED = "marked";
}
