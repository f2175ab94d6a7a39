package app.stream2;

import app.stream.api.PlaybackCallback;
import app.stream.callback.ProgressCallback;

/**
 * Adapter for event callbacks.
 */
public final class CallbackAdapter implements ProgressCallback {
    /** The player listener. */
    final PlayerListener listener;

    /** The underlying callback adapted. */
    private final PlaybackCallback callback;

    /**
     * Wraps a playback callback for the player listener.
     */
    CallbackAdapter(PlayerListener listener, PlaybackCallback callback) {
        // The listener reference is kept for callers but is not used in forwarding.
        this.listener = listener;
        this.callback = callback;
    }

    /**
     * Invoked when the request succeeds.
     */
    @Override
    public final void onSuccess() {
        // Success and failure pass straight through, with no deduplication of repeated calls.
        callback.onSuccess();
    }

    /**
     * Invoked when the request fails.
     */
    @Override
    public final void onFailure() {
        callback.onFailure();
    }
}
