/*
 * One connection's entry in a TcpConnectorLimiter queue, holding the connection, its completion
 * callback, and a start task and timeout task both bound to this entry.
 */
package app.net;

public final class DelayedStart
{
    long queuedAt;
    final TcpConnectorLimiter limiter;
    private final Runnable startTask;
    final Runnable cancelTask;
    ConnectingStream connection;
    Runnable onDone;

    DelayedStart(TcpConnectorLimiter limiter, ConnectingStream connection, Runnable onDone)
    {
        this.limiter = limiter;
        this.startTask = new TcpLimitCheck(this);
        this.cancelTask = new ConnectTimeoutTask(this);
        // The start task is registered on the connection from the component's thread.
        connection.component.verifyThread();
        this.connection = connection;
        this.onDone = onDone;
        // Added only after every field is set, so the task is registered with a fully built entry.
        connection.addTask(this.startTask);
    }
}
