/*
 * Drains a BinaryReader into a Handler2 and turns the outcome into this task's status.
 * readAvailable writes until the reader is at its end. onRun either shuts down on a shutdown code,
 * or records the new status and then installs a ConnectionCallback as the input's write handler on
 * 10000, or runs completionCallback on 10006.
 */
package app.net;

import app.util.BinaryReader;

/**
 * Reads from an input channel until the reader is at its end, and waits for
 * readiness when no data is available.
 */
public final class TcpConnection extends TaskQueueBase {

    private long totalRead;
    public int port = 40001;
    private final Handler2 input;
    private final BinaryReader reader;
    public Runnable completionCallback;
    private final Callback2 listener = new ConnectionCallback(this);
    private boolean closing;

    /**
     * Reruns onRun only while the current status is 10006.
     */
    public final void retryIfTimedOut() {
        if (status == 10006) {
            onRun();
        }
    }

    @Override
    protected final void onRun() {
        // readAvailable gives 10000 when a write makes no progress, and the value of port (40001
        // unless changed) once the reader is at its end.
        int newStatus = readAvailable();
        if (StatusCodes.isShutdownCode(newStatus)) {
            handleStatus(newStatus);
            return;
        }
        exchangeStatus(newStatus);
        // The listener is set both on the input and on the entry findOrCreate returns for it.
        if (status == 10000) {
            Handler2 input = this.input;
            Callback2 callback = this.listener;
            input.setWriteHandler(callback);
            super.findOrCreate(input).callback2 = callback;
        } else if (status == 10006
                   && completionCallback != null) {
            completionCallback.run();
        }
    }

    private void handleStatus(int newStatus) {
        // The careful close runs only for 40001 while closing is set; every shutdown code then
        // reaches shutdownWithCode.
        if (newStatus == 40001 && closing) {
            input.clearWriteHandler(listener);
            bind((Handler3) input);
            findOrCreate(input).runIfAlive();
            CarefulSocketCloser.closeCarefully(input);
        }
        shutdownWithCode(newStatus);
    }

    static void handleStatusOf(TcpConnection connection, int newStatus) {
        connection.handleStatus(newStatus);
    }

    public final int readAvailable() {
        while (!reader.atEnd()) {
            int n = input.write(reader);
            // A result of zero or less stops the loop; totalRead adds only the positive counts.
            if (n <= 0) {
                return 10000;
            }
            totalRead += n;
        }
        return port;
    }

    private TcpConnection(Handler2 input, BinaryReader reader) {
        super(input.provideHandler());
        this.input = input;
        this.reader = reader;
        bindNotify((Handler3) input);
        closing = false;
    }

    static int exchangeStatusOf(TcpConnection connection, int newStatus) {
        return connection.exchangeStatus(newStatus);
    }

    static int statusOf(TcpConnection connection) {
        return connection.status;
    }

    public TcpConnection(Handler2 input, BinaryReader reader, byte marker) {
        this(input, reader);
    }

    static Handler2 inputOf(TcpConnection connection) {
        return connection.input;
    }
}
