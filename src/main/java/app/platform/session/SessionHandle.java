package app.platform.session;

/**
 * A process that encapsulates some mechanism for connecting to the client.
 */
public abstract interface SessionHandle {
    /**
     * Retrieves the port the client is running on.
     */
    public abstract int getPort();

    /**
     * Registers a listener for session stoppage.
     */
    public abstract void onStopped(Runnable listener);

    /**
     * Sends a message to the client.
     */
    public abstract void send(String param);
}
