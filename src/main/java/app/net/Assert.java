/*
 * Assertion helpers that report failures to Log2 as errors under the "assert" category.
 */
package app.net;

public final class Assert
{
    public static void fail(String msg)
    {
        // The exception is logged before it is thrown, so the failure is recorded even if a caller
        // catches and ignores it.
        StatusException exception = new StatusException(msg);
        Log2.error(exception, "Assertion failed", "assert");
        throw exception;
    }

    public static void requireNonNull(Object value)
    {
        if (value == null)
        {
            throw new NullPointerException();
        }
    }

    public static void check(boolean condition, String message)
    {
        // Unlike fail, a false condition is only logged and the caller keeps running.
        if (!condition)
        {
            Log2.error((Object)message, "Assertion failed", "assert");
        }
    }
}
