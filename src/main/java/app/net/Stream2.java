/*
 * Marker interface that joins Executable and Shutdownable and adds no members.
 */
package app.net;

public interface Stream2 extends Executable, Shutdownable
{
}
