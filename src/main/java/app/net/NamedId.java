/*
 * Status key with a fixed label that serves as its own value, so getValue().toString() yields the
 * label as well.
 */
package app.net;

public final class NamedId implements RunnableSpec
{
    private final int key;
    private final String label;

    NamedId( int key, String label )
    {
        this.key = key;
        this.label = label;
    }

    @Override
    public final String toString()
    {
        return this.label;
    }

    @Override
    public final int getKey()
    {
        return this.key;
    }

    @Override
    public final Object getValue()
    {
        return this;
    }
}
