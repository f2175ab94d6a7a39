/*
 * Starts a TCP connect for one connection through the socket system's timer, binding to the
 * route's local address when the route has one. If the connection has already shut down by the
 * time the task runs, it does nothing.
 */
package app.net;

public final class ConnectTask implements Runnable
{
    private final SocketContext host;
    private final ConnectingStream connection;
    private final Route route;
    private final TcpAddress address;

    @Override
    public final void run()
    {
        // Runs on the component's thread, so the connection's shutdown state is current at the
        // check.
        this.host.component.verifyThread();

        if (!this.connection.isShutdown())
        {
            // Without a local address, the connect is made unbound with address reuse off.
            if (this.route.localAddress != null)
            {
                this.host.socketSystem.timer.connect(this.route.localAddress.address, this.route.localAddress.reuseAddr, this.address, this.connection);
            }
            else
            {
                this.host.socketSystem.timer.connect(null, false, this.address, this.connection);
            }
        }
    }

    ConnectTask(SocketContext host, ConnectingStream connection, Route route, TcpAddress address)
    {
        this.host = host;
        this.connection = connection;
        this.route = route;
        this.address = address;
    }
}
