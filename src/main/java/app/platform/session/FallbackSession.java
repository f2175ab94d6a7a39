package app.platform.session;

import app.net.SyncComponent;
import util.xml.XmlElement;
import app.seldelix.AbstractConnection;

/**
 * Option for unknown sessions.
 */
public final class FallbackSession extends AbstractConnection {
    /** The parent session. */
    final Session parent;

    /**
     * Constructs the session and closes it right away.
     */
    public FallbackSession(Session parent, SyncComponent sync) {
        super(sync);
        this.parent = parent;
        // Closes with 40104 as soon as it is built, so unknown session types never process
        // messages.
        closeWithCode(40104);
    }

    /**
     * Processes no messages.
     */
    @Override
    public final void process(XmlElement xml) {
    }
}
