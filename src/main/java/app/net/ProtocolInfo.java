package app.net;

/**
 * Type tag of a protocol description; it has no members.
 */
public interface ProtocolInfo
{
}
