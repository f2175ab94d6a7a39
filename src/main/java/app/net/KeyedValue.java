/*
 * Pairs an int status key with an arbitrary value and prints the key's StatusCodes description
 * together with the value.
 */
package app.net;

public final class KeyedValue implements RunnableSpec
{
    private final int key;
    private final Object value;

    KeyedValue( int key, Object value )
    {
        this.key = key;
        this.value = value;
    }

    @Override
    public final String toString()
    {
        String description = StatusCodes.describe( this.key );
        // Reference comparison: if describe returned the very same object as value, only the
        // description is printed; otherwise, for description "Closed" and value "x", the result is
        // "{#Closed}x".
        return description != this.value ? "{#" + description + "}" + this.value : description;
    }

    @Override
    public final Object getValue()
    {
        return this.value;
    }

    @Override
    public final int getKey()
    {
        return this.key;
    }
}
