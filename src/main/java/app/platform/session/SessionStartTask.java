package app.platform.session;

import app.net.StopReason;

/**
 * Delivers a message to the client.
 */
public final class SessionStartTask implements Runnable {
    /** The session. */
    final ClientSession session;

    /** The message to deliver. */
    private final String reason;

    /**
     * Executes the send.
     */
    @Override
    public final void run() {
        // The queued callbacks fire first; then the message is wrapped as a StopReason and
        // scheduled.
        ClientSession.messageQueueOf(session).fire();
        session.scheduleRunnable(session, session.wrapRunnable(session, new StopReason(reason)));
    }

    /**
     * Constructs a task.
     */
    SessionStartTask(ClientSession sesh, String message) {
        this.session = sesh;
        this.reason = message;
    }
}
