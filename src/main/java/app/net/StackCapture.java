package app.net;

/**
 * Records the stack of the code that logged an entry.
 */
public final class StackCapture extends Throwable
{
}
