package app.net;

/**
 * Something whose work is tied to a thread.
 */
public interface ComponentHandle
{
   boolean isThreadBound();
}
