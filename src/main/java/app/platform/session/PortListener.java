package app.platform.session;

import app.net.IntCallback;

/**
 * Listens for the port.
 */
public final class PortListener implements IntCallback {
    /** The session. */
    final ClientSession session;

    /**
     * Stores the reported port and signals readiness.
     */
    @Override
    public final void accept(int value) {
        // The port must be stored before onReady runs, since getPort is valid only after ready.
        ClientSession.setPort(session, value);
        ClientSession.onReadyOf(session).run();
    }

    /**
     * Builds the listener.
     */
    PortListener(ClientSession session) {
        this.session = session;
    }
}
