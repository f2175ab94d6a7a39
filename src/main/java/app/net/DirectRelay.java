/*
 * Relay endpoint with a static helper that, for a ready receiver, asks the address for its FILTER
 * property and then returns the receiver unchanged.
 */
package app.net;

public final class DirectRelay extends RelayEndpoint
{
    public static Receiver attach(Route2 address, Receiver receiver)
    {
        if (receiver.isReady())
        {
            AddressProperty filter = AddressProperty.FILTER;
            address.property(filter);
        }

        return receiver;
    }

    protected DirectRelay()
    {
        super(null, null);
    }
}
