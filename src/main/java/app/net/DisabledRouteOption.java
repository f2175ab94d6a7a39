/*
 * An address property whose appliesTo answers false for every address.
 */
package app.net;

public final class DisabledRouteOption extends AddressProperty
{
    DisabledRouteOption(String name, int id)
    {
        super(name, id);
    }

    @Override
    public final boolean appliesTo(Route2 address)
    {
        return false;
    }
}
