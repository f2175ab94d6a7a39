package app.stream.api;

/**
 * Stream source and user metadata events of a player.
 */
public interface PlayerEvents2 extends SourceListener, BufferListener {
}
