package app.stream.api;

/**
 * Listener for user metadata of a stream; a marker: it is only tested for being set.
 */
public interface BufferListener {
}
