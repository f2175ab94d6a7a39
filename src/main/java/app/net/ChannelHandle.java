/*
 * Marker interface that adds no members to Disposable.
 */
package app.net;

public abstract interface ChannelHandle extends Disposable
{
}
