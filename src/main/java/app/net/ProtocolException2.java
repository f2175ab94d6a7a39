/*
 * Throwable subclass with no members; being neither Exception nor Error, it is a checked
 * throwable.
 */
package app.net;

public final class ProtocolException2 extends Throwable
{
}
