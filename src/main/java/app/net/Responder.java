package app.net;

/**
 * Type tag of a protocol end that answers requests; it has no members.
 */
public interface Responder
{
}
