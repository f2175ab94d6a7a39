/*
 * Package-private class with no members of its own; it only implements Defaults.
 */
package app;

public final class Placeholder
    implements Defaults
{


    Placeholder()
    {
    }
}
