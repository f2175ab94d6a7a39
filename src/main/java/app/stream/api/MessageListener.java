package app.stream.api;

/**
 * Listens for messages.
 */
public interface MessageListener {
    /**
     * Notifies of a message.
     */
    public abstract void onMessage(String message);
}
