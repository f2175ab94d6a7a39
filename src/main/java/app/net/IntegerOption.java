/*
 * Address property with id 10 that accepts only Integer values.
 */
package app.net;

public final class IntegerOption extends AddressProperty
{
    IntegerOption(String name)
    {
        super(name, 10);
    }

    @Override
    public final boolean accepts(Object value)
    {
        return value instanceof Integer;
    }
}
