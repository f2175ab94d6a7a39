package app.stream.callback;

/**
 * Adapter on player events.
 */
public interface EventSink {
    /**
     * Notifies of a long event.
     */
    public abstract void onLong(long param);

    /**
     * Invoked to process a player action with callback.
     */
    public abstract void onRequest(String action, long param, ProgressCallback callback);

    /**
     * Notifies of a simple event.
     */
    public abstract void onFlag(boolean customValue);

    /**
     * Notifies of a flag event with a value.
     */
    public abstract void onFlagLong(boolean customValue, long param);

    /**
     *  Notifies of a toggle event.
     */
    public abstract void onToggle(boolean using);
}
