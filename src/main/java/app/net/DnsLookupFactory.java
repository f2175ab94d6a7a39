package app.net;

/**
 * Type of a socket-system part that the system is created without.
 */
public interface DnsLookupFactory
{
}
