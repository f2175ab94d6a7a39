/*
 * Empty marker interface with no members.
 */
package app.net;

public interface ProxyMarker
{
}
