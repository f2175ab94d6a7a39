/*
 * Class with no members at all.
 */
package app.net;

public final class NoOp
{
}
