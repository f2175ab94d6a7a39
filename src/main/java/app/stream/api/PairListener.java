package app.stream.api;

/**
 * Reported with key-value pairs.
 */
public interface PairListener {
    /**
     * Notifies of key-value pairs.
     */
    public abstract void onPair(String key, String value);
}
