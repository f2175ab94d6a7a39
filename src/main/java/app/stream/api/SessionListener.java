package app.stream.api;

/**
 * Listener for the client's session state; a marker: it is only tested for being set.
 */
public interface SessionListener {
}
