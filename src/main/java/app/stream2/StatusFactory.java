package app.stream2;

import app.stream.StatusInfo;
import app.seldelix.status.StatusValue;

/**
 * Factory for creating status info.
 */
public final class StatusFactory {
    /**
     * Creates status info from a string.
     */
    public static StatusInfo fromString(String info) {
        // The name is resolved by StatusValue.fromName, so unknown or null names behave as that
        // method decides.
        return new StatusInfo(StatusValue.fromName(info));
    }

    /**
     * Default status.
     */
    public static StatusInfo defaultInstance() {
        // Each call returns a new StatusInfo rather than a shared instance.
        return new StatusInfo(StatusValue.defaultValue());
    }

    /**
     * Alternate status.
     */
    public static StatusInfo alternateInstance() {
        return new StatusInfo(StatusValue.alternateValue());
    }
}
