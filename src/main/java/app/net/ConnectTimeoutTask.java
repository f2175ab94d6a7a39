/*
 * Timeout action for a delayed connection start: it logs the limited connection, then fails it
 * with status 40132.
 */
package app.net;

public final class ConnectTimeoutTask
    implements Runnable
{

    public final void run()
    {
        Log2.log("TcpConnectorLimiter stops " + limiter.connection + " due to timeout", 15, "TCPConLimt");
        limiter.connection.failWithStatus(40132);
    }

    ConnectTimeoutTask(DelayedStart limiter)
    {
        this.limiter = limiter;
    }

    final DelayedStart limiter;
}
