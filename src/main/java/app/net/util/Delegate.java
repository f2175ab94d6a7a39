package app.net.util;

/**
 * A component's delegate; components are created without one.
 */
public interface Delegate
{
}
