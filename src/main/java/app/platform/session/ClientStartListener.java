/*
 * Accepts the client's connection and turns it into a Session. That Session shares the client
 * session's network source, port callback, message queue and log. It is attached to the client
 * session and started at once.
 */
package app.platform.session;

import app.net.Consumer;
import app.net.Handler2;
import app.util.OctoBuffer;

/**
 * Reported when a client starts.
 */
public final class ClientStartListener implements Consumer {
    /** The session. */
    final ClientLauncher launcher;

    /**
     * Creates and starts the session for the socket the client connected on.
     */
    @Override
    public final void accept(OctoBuffer data, Handler2 sock) {
        // A null socket is only logged; the Session is still built with it.
        if (null == sock) {
            ClientSession.configsOf(ClientLauncher.sessionOf(launcher)).log("RelayClient", "Got null socket");
        }
        Session session = new Session(ClientLauncher.sessionOf(launcher).sync, sock, ClientSession.sourceOf(ClientLauncher.sessionOf(launcher)),
                ClientSession.portCallbackOf(ClientLauncher.sessionOf(launcher)), ClientSession.messageQueueOf(ClientLauncher.sessionOf(
                        launcher)), ClientSession.configsOf(ClientLauncher.sessionOf(launcher)));
        // The new session is attached to the client session before execute is called on it.
        ClientSession.attachHandler(ClientLauncher.sessionOf(launcher), session);
        session.execute();
    }

    /**
     * Builds a listener.
     */
    ClientStartListener(ClientLauncher launcher) {
        this.launcher = launcher;
    }
}
