package app.stream.api;

/**
 * Listener for problems.
 */
public interface ErrorListener {
    /**
     * Notifies of a problem.
     */
    public abstract void onError(String issue);
}
