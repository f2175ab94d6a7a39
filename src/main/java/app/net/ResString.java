package app.net;

/**
 * Type tag of objects that shut down; it has no members.
 */
public interface ResString
{
}
