package app.platform.session;

import app.net.AsyncOperation;
import app.net.ConnectAttempt;
import app.net.Handler3;
import app.net.IntCallback;
import app.net.IpAddress;
import app.net.RunnableSpec;
import app.net.SequenceGenerator;
import app.net.ShutdownStatus;
import app.net.SyncComponent;
import app.platform.dalvik.MessageLog;
import app.util.CallbackListener;

import java.io.File;

/**
 * The session we establish with the client.
 */
public final class ClientSession extends AsyncOperation implements SessionHandle {
    /** The port this client uses. */
    private int port;

    /** The directory with the client. */
    private final String directory;

    /** The port binding attempt. */
    private ConnectAttempt clientProcess;

    /** The task that starts the client. */
    private final Runnable launcher = new ClientLauncher(this);

    /** The event raised when the client is ready. */
    private Runnable onReady;

    /** The listener to use to get notifications for network info. */
    private SessionSource source;

    /** Message queue. */
    private CallbackListener messageQueue;

    /** The port callback. */
    private final IntCallback portCallback = new PortListener(this);

    /** The listener. */
    private MessageLog listener;

    /**
     * Constructs the session with an execution queue.
     */
    public ClientSession(SyncComponent sync, String dir, Runnable readyHandler, SessionSource src, MessageLog listener) {
        super(sync);
        this.directory = dir;
        this.onReady = readyHandler;
        this.source = src;
        this.messageQueue = new CallbackListener();
        this.listener = listener;
    }

    /**
     * Returns the port. Don't call this until after ready is fired or undefined behavior will occur.
     */
    @Override
    public final int getPort() {
        // This is 0 until PortListener has stored the reported port.
        return port;
    }

    /**
     * Establishes the pipeline.
     */
    @Override
    protected final void execute2() {
        File directory = new File(this.directory);
        File flag = new File(directory, "AllFilesCopied");
        // Without the AllFilesCopied marker the session closes with 40039 and no port is bound.
        if (!flag.exists()) {
            closeWithCode(40039);
        } else {
            // Bind to a port.
            SequenceGenerator binder = new SequenceGenerator();
            clientProcess = new ConnectAttempt(sync.socketContext(), IpAddress.LOOPBACK4, binder);

            // Attach it to this operation.
            attach(clientProcess);
            // The completion is set after execute, so the launcher runs when the bind attempt
            // completes.
            clientProcess.execute();

            // Add completion stuff.
            clientProcess.setCompletion(launcher);
        }
    }

    /**
     * Closes itself if it isn't already.
     */
    static boolean failConnection(ClientSession session) {
        return session.closeWithCode(40099);
    }

    /**
     * Registers a hook for shutdown.
     */
    @Override
    public final void onStopped(Runnable onStopped) {
        // The hook is posted to the operation's queue rather than run at once.
        post(onStopped);
    }

    static void setPort(ClientSession session, int port) {
        session.port = port;
    }

    static boolean bindHandler(ClientSession session, Handler3 handler) {
        return session.bindNow(handler);
    }

    /**
     * Sends a message to the client.
     */
    @Override
    public final void send(String message) {
        sync.scheduleMT(new SessionStartTask(this, message));
    }

    /**
     * Schedules a task.
     */
    static void scheduleRunnable(ClientSession session, Runnable toSend) {
        // A finished session schedules nothing. Otherwise the task is both posted to the queue and
        // scheduled after 10000 ms, 10 seconds.
        if (!session.isDone()) {
            session.queue.add(toSend);
            session.sync.scheduleDelayed(10000L, toSend);
        }
    }

    static Runnable wrapRunnable(ClientSession session, RunnableSpec spec) {
        return session.wrap(spec);
    }

    /**
     * Returns the message queue.
     */
    static CallbackListener messageQueueOf(ClientSession session) {
        return session.messageQueue;
    }

    /**
     * The cause string is recorded with the shutdown status.
     */
    static boolean stopWithCause(ClientSession session, ShutdownStatus status, String cause) {
        return session.shutdownWithCause(status, cause);
    }

    static MessageLog configsOf(ClientSession session) {
        return session.listener;
    }

    static ConnectAttempt connectOf(ClientSession session) {
        return session.clientProcess;
    }

    static IntCallback portCallbackOf(ClientSession session) {
        return session.portCallback;
    }

    static SessionSource sourceOf(ClientSession session) {
        return session.source;
    }

    static Runnable onReadyOf(ClientSession session) {
        return session.onReady;
    }

    static String directoryOf(ClientSession session) {
        return session.directory;
    }

    static boolean attachHandler(ClientSession session, Handler3 handler) {
        // Attaches the handler, or runs it if the session is already done.
        return session.attachOrRun(handler);
    }
}
