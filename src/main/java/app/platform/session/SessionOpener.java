/*
 * Picks the connection object for a session type requested by the client. For "dalvik" it builds a
 * DalvikSession that shares the parent's sync and shutdown callbacks. Any other type is logged and
 * answered with a FallbackSession, which closes itself when it is constructed.
 */
package app.platform.session;

import app.seldelix.AbstractConnection;
import app.seldelix.Connection;
import app.seldelix.SessionFactory;

/**
 * Factory for creating sessions.
 */
public final class SessionOpener implements SessionFactory {
    /** The parent session. */
    final Session session;

    /**
     * Creates a session based on type.
     */
    @Override
    public final Connection createConnection(String type) {
        AbstractConnection sesh;
        if (type.equals("dalvik")) {
            sesh = new DalvikSession(session, session.sync, Session.callbacksOf(session));
        } else {
            Session.configsOf(session).log("dalviksc", "Client is trying to open unknown session type: " + type);
            sesh = new FallbackSession(session, session.sync);
        }
        return sesh;
    }

    /**
     * Constructs a factory.
     */
    SessionOpener(Session session) {
        this.session = session;
    }
}
