/*
 * Boolean option whose appliesTo rejects every route.
 */
package app.net;

public final class NeverMatcher extends BooleanOption
{


    public final boolean appliesTo(Route2 route)
    {
        return false;
    }

    NeverMatcher(String s)
    {
        super(s, 18, (byte)0);
    }
}
