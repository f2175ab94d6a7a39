/*
 * Runs as the completion step of the session's port-binding attempt. If a port was bound, it sets
 * a listener for the client's connection on the receiver and starts the external client with that
 * port on its command line. It then binds a watcher for the process to the session. If no port was
 * bound or the process fails to start, the session is closed and the reason is logged.
 */
package app.platform.session;

import app.net.Receiver;
import app.util.ChildProcess;

import java.io.File;
import java.io.IOException;

/**
 * A task to launch the client.
 */
public final class ClientLauncher implements Runnable {
    /** The parent. */
    final ClientSession session;

    /**
     * Starts the client process once a port has been bound.
     */
    @Override
    public final void run() {
        // A session that has already finished does not launch a client.
        if (session.isDone()) {
            return;
        }

        if (!session.connectOf(session).hasFreePort()) {
            ClientSession.stopWithCause(session, session.connectOf(session), "Dalvik XML port binder");
            session.configsOf(session).log("RelayClient", "Couldn't find a port to bind to");

            return;
        }

        // Get the port.
        Receiver binder = (Receiver) session.connectOf(session).connection;
        binder.setListener(new ClientStartListener(this));
        session.bindHandler(session, binder);
        final Receiver fBinder = binder;
        // This bound port is passed to the client, so the client connects back to the listener set
        // above.
        int port = fBinder.getSource().getConfig().port;

        // Start the client.
        String[] cmd = new String[2];
        cmd[0] = "./RelaycastClient";
        cmd[1] = "-dalvikport:" + port;

        Process p;
        try {
            // The process runs with the session directory as its working directory.
            p = Runtime.getRuntime().exec(cmd, null, new File(session.directoryOf(session)));
        } catch (IOException ex) {
            session.failConnection(session);
            session.configsOf(session).log("RelayClient", "Error starting relaycast client: " + ex.getMessage());

            return;
        }
        // create the watcher stuff.
        ChildProcess watcher = new ChildProcess(session.sync, p);
        // The watcher is bound to the session in the same way as the receiver above.
        session.bindHandler(session, watcher);
    }

    /**
     * Builds a launcher.
     */
    ClientLauncher(ClientSession session) {
        this.session = session;
    }

    static ClientSession sessionOf(ClientLauncher launcher) {
        return launcher.session;
    }
}
