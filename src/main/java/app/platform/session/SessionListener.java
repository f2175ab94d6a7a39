package app.platform.session;

/**
 * Interface for notifications of session property changes.
 */
public interface SessionListener {
    /**
     * Notifies of a property change.
     */
    public abstract void onInfo(SessionInfo info);
}
