package app;

/**
 * Marker of a platform that the engine's log can describe; it has no members.
 */
public interface Loggable
{
}
