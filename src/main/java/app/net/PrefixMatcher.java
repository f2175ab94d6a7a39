/*
 * Boolean option that applies only to routes that are PrefixedSocket instances.
 */
package app.net;

public final class PrefixMatcher extends BooleanOption
{


    public final boolean appliesTo(Route2 route)
    {
        return route instanceof PrefixedSocket;
    }

    PrefixMatcher(String s)
    {
        super(s, 22, (byte)0);
    }
}
