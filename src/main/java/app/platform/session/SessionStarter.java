package app.platform.session;

import app.net.StopReason;
import app.seldelix.XmlExchange;

/**
 * Wrapper for starting a session.
 */
public final class SessionStarter implements Runnable {
    /** The session. */
    final Session session;

    /** The underlying exchange. */
    private final XmlExchange exchange;

    /**
     * Starts the exchange.
     */
    @Override
    public final void run() {
        // The exchange is stopped before it is started, so a run always begins from a stopped
        // state.
        exchange.stop(StopReason.STOP_CALLED);
        exchange.start();
    }

    /**
     * Constructs a starter for an exchange.
     */
    SessionStarter(Session outer, XmlExchange inner) {
        this.session = outer;
        this.exchange = inner;
    }
}
