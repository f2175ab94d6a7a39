package app.stream2;

import app.stream.InternalPlayer;

/**
 * A handle to an open stream.
 */
public final class StreamHandle {
    /** The open stream. */
    public InternalPlayer stream;

    /**
     * Constructs the handle.
     */
    protected StreamHandle(InternalPlayer stream) {
        // The handle does not check for null; toString then fails on a null stream.
        this.stream = stream;
    }

    @Override
    public final String toString() {
        return this.stream.toString();
    }
}
