package app.platform.session;

import app.net.AsyncOperation;
import app.net.Handler2;
import app.net.IntCallback;
import app.net.SyncComponent;
import app.platform.dalvik.MessageLog;
import app.util.CallbackListener;
import app.util.OctoBuffer;
import app.seldelix.SocketExchange;
import app.seldelix.XmlExchange;

/**
 * The connection between the platform API and the client.
 */
public final class Session extends AsyncOperation {
    /** The port callback of the parent client session. */
    IntCallback clientSession;

    /** The source of network info. */
    SessionSource source;

    /** The network socket. */
    private Handler2 socket;

    /** Shutdown callbacks. */
    private CallbackListener callbacks;

    /** The listener. */
    MessageLog listener;

    /** Determines whether we want network status notifications. */
    boolean networkEnabled;

    /**
     * Creates the session.
     */
    public Session(SyncComponent sync, Handler2 sock, SessionSource src, IntCallback cs, CallbackListener callbacks, MessageLog listener) {
        super(sync);
        this.networkEnabled = false;

        this.source = src;
        this.clientSession = cs;
        this.socket = sock;
        this.callbacks = callbacks;
        this.listener = listener;
        // The socket is bound now, so it shuts down along with this operation.
        bindNow(sock);
    }

    /**
     * Starts the session.
     */
    @Override
    public final void execute2() {
        // Next level of protocol is text commands
        XmlExchange xcon = new XmlExchange(sync);
        attach(xcon);
        SocketExchange socketProxy = new SocketExchange(sync, new OctoBuffer(), socket, "dalviksc");
        attach(socketProxy);
        // The two layers are wired to each other before either executes, so neither starts with a
        // null peer.
        xcon.packetListener = socketProxy;
        socketProxy.listener = xcon;
        xcon.execute();
        socketProxy.execute();

        // Start sending/receiving
        socket.post(new SessionStarter(this, xcon));

        // The factory is set last and must be in place before the first open message is handled.
        xcon.sessionFactory = new SessionOpener(this);
    }

    /**
     * Returns the shutdown callbacks registry.
     */
    static CallbackListener callbacksOf(Session session) {
        return session.callbacks;
    }

    /**
     * Returns the listener.
     */
    static MessageLog configsOf(Session session) {
        return session.listener;
    }
}
