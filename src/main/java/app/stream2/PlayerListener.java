package app.stream2;

import app.stream.api.PlaybackCallback;
import app.stream.api.PlayerEvents;
import app.stream.callback.EventSink;

/**
 * Event adapter for player callbacks.
 */
public final class PlayerListener implements PlayerEvents {
    /** The stream handle. */
    final StreamHandle handle;

    /** The actual callback. */
    private final EventSink sink;

    /**
     * Builds the adapter for a stream handle and a sink.
     */
    public PlayerListener(StreamHandle handle, EventSink cb) {
        this.handle = handle;
        this.sink = cb;
    }

    /**
     * Forwards a toggle event.
     */
    @Override
    public final void onToggle(boolean present, String channelName) {
        // The channel name is dropped; only the presence flag reaches the sink.
        sink.onToggle(present);
    }

    /**
     * Forwards a request with its callback.
     */
    @Override
    public final void onRequest(String event, long param, PlaybackCallback callback) {
        // The playback callback is wrapped so the sink receives a ProgressCallback, and its
        // outcome is passed back unchanged.
        sink.onRequest(event, param, new CallbackAdapter(this, callback));
    }

    /**
     * Forwards a flag event.
     */
    @Override
    public final void onFlag(boolean flag, String event) {
        // The event name is dropped; the sink gets only the flag.
        sink.onFlag(flag);
    }

    /**
     * Forwards a flag event with a value.
     */
    @Override
    public final void onFlagLong(boolean flag, long value, String event) {
        // The event name is dropped; the sink gets only the flag and the value.
        sink.onFlagLong(flag, value);
    }

    /**
     * Forwards a long event.
     */
    @Override
    public final void onLong(long param) {
        sink.onLong(param);
    }
}
