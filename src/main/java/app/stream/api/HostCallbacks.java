package app.stream.api;

/**
 * Callbacks of a pull session's host; a marker.
 */
public interface HostCallbacks {
}
