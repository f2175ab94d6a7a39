package app.stream.api;

/**
 * Listener for the configuration of a stream; a marker: it is only tested for being set.
 */
public interface SourceListener {
}
