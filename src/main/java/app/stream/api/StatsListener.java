package app.stream.api;

/**
 * Listener for statistics values.
 */
public interface StatsListener {
    /**
     * Notifies of a metric change.
     */
    public abstract void notifyValue(String key, int value);

    /**
     * Notifies of multiple metric changes.
     */
    public abstract void notifyValues(String[] keys, int[] values);
}
