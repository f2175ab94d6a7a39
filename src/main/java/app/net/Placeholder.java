package app.net;

/**
 * Empty implementation of Defaults.
 */
public final class Placeholder
    implements Defaults
{


    Placeholder()
    {
    }
}
