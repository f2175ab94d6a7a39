/*
 * Marker interface that joins Stoppable and LifecycleEndpoint and adds no members.
 */
package app.net;

public interface Readable extends Stoppable, LifecycleEndpoint
{
}
