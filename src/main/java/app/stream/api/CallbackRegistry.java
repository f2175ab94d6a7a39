package app.stream.api;

/**
 * Registry for value listeners.
 */
public interface CallbackRegistry {
    /**
     * Registers a state listener.
     */
    public abstract void register(ValueListener listener);
}
