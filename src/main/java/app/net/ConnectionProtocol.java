package app.net;

/**
 * Combines the listener and shutdown status roles.
 */
public abstract interface ConnectionProtocol extends Listener2, ShutdownStatus
{
}
