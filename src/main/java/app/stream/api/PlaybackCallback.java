package app.stream.api;

/**
 * A callback for an action.
 */
public interface PlaybackCallback {
    /**
     * Invoked when the action succeeds.
     */
    public abstract void onSuccess();

    /**
     * Invoked when the action fails.
     */
    public abstract void onFailure();
}
