package app.stream2;

import app.stream.OctoStreamPlayer;

/**
 * A handle to an open stream.
 */
public final class StreamHandle {
    /** The open stream. */
    public OctoStreamPlayer stream;

    /**
     * Constructs the handle.
     */
    protected StreamHandle(OctoStreamPlayer stream) {
        // The handle does not check for null; toString then fails on a null stream.
        this.stream = stream;
    }

    @Override
    public final String toString() {
        return this.stream.toString();
    }
}
