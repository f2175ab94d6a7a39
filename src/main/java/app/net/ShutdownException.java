/*
 * Unchecked exception with no fields or constructors of its own.
 */
package app.net;

public final class ShutdownException extends RuntimeException
{
}
