package app.platform.session;

/**
 * Interface for getting session info.
 */
public interface SessionSource {
    /**
     * Retrieves the current session info.
     */
    public abstract SessionInfo getInfo();

    /**
     * Adds a listener for session property changes.
     */
    public abstract void addListener(SessionListener listener);
}
