package app.stream.api;

/**
 * Adapter on internal player events.
 */
public interface PlayerEvents {
    /**
     * Notifies of an event.
     */
    public abstract void onLong(long param);

    /**
     * Invoked to process a player action with callback.
     */
    public abstract void onRequest(String action, long param, PlaybackCallback callback);

    /**
     * Notifies of an event with a flag and a value.
     */
    public abstract void onFlagLong(boolean isReload, long param, String event);

    /**
     * Notifies of an event with a flag.
     */
    public abstract void onFlag(boolean isReload, String event);

    /**
     * Notifies of an event with a flag.
     */
    public abstract void onToggle(boolean selected, String channelName);
}
