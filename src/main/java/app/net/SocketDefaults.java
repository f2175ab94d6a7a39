package app.net;

/**
 * Default settings of sockets; none are set yet.
 */
public final class SocketDefaults
{
}
