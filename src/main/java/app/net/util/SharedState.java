package app.net.util;

/**
 * State shared by all components; it holds nothing yet.
 */
public final class SharedState
{
}
