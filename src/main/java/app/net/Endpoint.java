package app.net;

/**
 * Writable with no members of its own.
 */
public interface Endpoint
    extends Writable
{
}
