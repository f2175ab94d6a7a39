package app.platform.session;

/**
 * Publishes network status.
 */
public final class NetworkStatusTask implements Runnable {
    /** The session. */
    final DalvikSession dalvik;

    /** The new status. */
    private final SessionInfo info;

    /**
     * Processes a net status change.
     */
    @Override
    public final void run() {
        // Built on the sync thread at run time from the info captured at scheduling.
        dalvik.deliver(DalvikSession.infoMessage(info));
    }

    /**
     * Constructs the update task.
     */
    NetworkStatusTask(DalvikSession sesh, SessionInfo props) {
        this.dalvik = sesh;
        this.info = props;
    }
}
