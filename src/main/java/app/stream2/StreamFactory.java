package app.stream2;

import app.collect.ObjectHashMap;
import app.stream.api.CallbackRegistry;
import app.stream.api.StreamSink;

/**
 * Factory for creating stream-related objects.
 */
public final class StreamFactory {
    /**
     * Creates a stream player.
     */
    public static StreamPlayer create(CallbackRegistry statsSource, Runnable onComplete, ObjectHashMap parameters, StreamSink errorListener, boolean debugEnabled, String appName) {
        // A new player is built on every call, so each call starts its own "cpctrl" sync component
        // and client on loopback.
        return new StreamPlayer(statsSource, onComplete, parameters, errorListener, debugEnabled, appName);
    }

    /**
     * Configures a player with title and priority.
     */
    public static void configure(StreamPlayer player, String title, int priority) {
        // Writes the package-private fields directly; no check is made on the title or on the
        // priority's range.
        player.title = title;
        player.priority = priority;
    }
}
