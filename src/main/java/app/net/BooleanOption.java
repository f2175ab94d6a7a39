/*
 * An address property that accepts only the Boolean.TRUE value, with 14 as its default id.
 */
package app.net;

public class BooleanOption extends AddressProperty
{
    @Override
    public final boolean accepts(Object value)
    {
        // Identity comparison: an autoboxed true matches, while Boolean.FALSE and null are
        // rejected.
        return value == Boolean.TRUE;
    }

    BooleanOption(String name)
    {
        this(name, 14);
    }

    private BooleanOption(String name, int id)
    {
        super(name, id);
    }

    BooleanOption(String name, int id, byte ignored)
    {
        this(name, id);
    }
}
