package app.platform.session;

/**
 * Encapsulates session properties, used to report various aspects of networking to the client.
 */
public final class SessionInfo {
    /**
     * All fields are public and may be null; infoMessage copies them as they stand.
     */
    public String state;
    public String detailedState;
    public String subtype;
    public String type;

    public SessionInfo() {
    }
}
