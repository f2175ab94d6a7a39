/*
 * Marker interface that adds nothing beyond ResString.
 */
package app.net;

public interface Shutdownable
    extends ResString
{
}
