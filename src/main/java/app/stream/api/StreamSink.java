package app.stream.api;

import app.stream.StatusInfo;

/**
 * Receiver of status changes.
 */
public interface StreamSink {
    /**
     * Notifies of a state change.
     */
    public abstract void accept(StatusInfo status);
}
