package app.stream.api;

/**
 * Reported when a state value changes.
 */
public interface ValueListener {
    /**
     * Notifies of a new value.
     */
    public abstract void notifyValue(String key, int value);
}
