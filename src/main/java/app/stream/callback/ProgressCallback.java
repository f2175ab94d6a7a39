package app.stream.callback;

/**
 * Callback for the outcome of a request.
 */
public interface ProgressCallback {
    /**
     * Invoked when the request succeeds.
     */
    public abstract void onSuccess();

    /**
     * Invoked when the request fails.
     */
    public abstract void onFailure();
}
