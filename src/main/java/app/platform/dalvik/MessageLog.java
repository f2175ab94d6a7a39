package app.platform.dalvik;

/**
 * Log of the native client's session: one line for a component.
 */
public interface MessageLog {
    /**
     * One call writes one line, tagged with the component name.
     */
    public abstract void log(String component, String message);
}
