package app.stream.api;

/**
 * Takes the commands a pull session passes on, such as a stream's user configuration.
 */
public interface CommandListener extends MessageListener {
}
