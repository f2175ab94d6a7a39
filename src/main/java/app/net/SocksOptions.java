package app.net;

/**
 * Proxy options of the socket system; none are set yet.
 */
public final class SocksOptions
{
}
